/*
 * A bottom sheet with connect, shop and close buttons. Shop and close act at once. Connect first
 * hands its action to PermissionRequester for the fine location permission, and the sheet only
 * closes and reports once the requester runs that action. Each action closes the sheet before it
 * tells the listener, if one is set.
 */
package velrato.android.features.zallafen.presentation.deviceconnection

import android.Manifest
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.callbacks.ActionDispatcher
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import velrato.android.common.presentation.permission.PermissionRequester
import velrato.android.common.presentation.widget.dialog.DialogFactory
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import javax.inject.Inject

/**
 * A bottom sheet that offers to connect a heart-rate device or to buy one.
 * Connecting needs the location permission, which Bluetooth scanning requires.
 */
class DeviceConnectionBottomSheetFragment : BottomSheetDialogFragment() {

    interface Listener {
        fun onConnectClicked()
        fun onShopClicked()
    }

    @Inject
    lateinit var dialogFactory: DialogFactory

    @Inject
    lateinit var permissionRequester: PermissionRequester

    /**
     * Not saved with the fragment's state, so after recreation it stays null until the host sets
     * it again; until then, clicks only close the sheet.
     */
    var listener: Listener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_device_connection_bottom_sheet, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The lateinit fields stay unset until this line, so nothing earlier in the lifecycle may
        // touch them.
        Injector.getFragmentComponent(this).inject(this)
        view.findViewById<View>(R.id.device_connection_connect).setOnClickListener {
            val connect: () -> Unit = {
                hideBottomSheet()
                listener?.onConnectClicked()
            }
            // connect is not called here. The requester receives it, wrapped in an
            // ActionDispatcher bound to this fragment, and decides whether and when to run it.
            permissionRequester.requestPermission(Manifest.permission.ACCESS_FINE_LOCATION, ActionDispatcher(connect, this)::call)
        }
        view.findViewById<View>(R.id.device_connection_shop).setOnClickListener {
            hideBottomSheet()
            listener?.onShopClicked()
        }
        view.findViewById<View>(R.id.device_connection_close).setOnClickListener { hideBottomSheet() }
    }

    private fun hideBottomSheet() {
        // Allowing state loss lets a click that arrives after the host saved its state still close
        // the sheet, where a plain dismiss would throw.
        dismissAllowingStateLoss()
    }
}
