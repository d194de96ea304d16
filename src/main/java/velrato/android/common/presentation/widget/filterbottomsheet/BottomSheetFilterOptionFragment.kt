/*
 * Shows a title, a list of filter options and an apply button in a bottom sheet. setOptions must
 * be called before the view is created, because onViewCreated reads the title, selection type and
 * options from the fields. The adapter edits that same list object. Apply hands the list to the
 * listener and dismisses the sheet.
 */
package velrato.android.common.presentation.widget.filterbottomsheet

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R

/**
 * Bottom sheet listing filter options. The options are edited in place; the apply button hands the
 * whole list, with its selection, to the listener.
 */
class BottomSheetFilterOptionFragment : BottomSheetDialogFragment() {

    interface Listener {
        fun onOptionsSelected(updatedFilterOptions: MutableList<BottomSheetFilterOptionItem>)
    }

    /**
     * These fields live only in memory, not in fragment arguments, so a fragment the system
     * recreates falls back to these defaults with a null listener.
     */
    private var title: String = ""
    private var selectionType = BottomSheetFilterOptionAdapter.SelectionType.MULTIPLE
    private var options: MutableList<BottomSheetFilterOptionItem> = mutableListOf()
    private var listener: Listener? = null

    fun setOptions(
        title: String,
        selectionType: BottomSheetFilterOptionAdapter.SelectionType,
        options: MutableList<BottomSheetFilterOptionItem>,
        listener: Listener
    ) {
        this.title = title
        this.selectionType = selectionType
        // The caller's list is kept, not copied, so checks made in the sheet show in the caller's
        // items even without apply.
        this.options = options
        this.listener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_filter_options, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.filter_options_title)!!.text = title
        view.findViewById<RecyclerView>(R.id.filter_options_list)!!.apply {
            layoutManager = LinearLayoutManager(context)
            adapter = BottomSheetFilterOptionAdapter(selectionType, options)
        }
        view.findViewById<View>(R.id.filter_options_apply)!!.setOnClickListener {
            // With a null listener, apply only dismisses.
            listener?.onOptionsSelected(options)
            dismiss()
        }
    }
}
