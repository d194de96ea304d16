package velrato.android.common.injection.component;

import velrato.android.common.presentation.dialog.UserHeightDialogFragment;
import velrato.android.common.presentation.dialog.UserWeightDialogFragment;
import velrato.android.common.presentation.screen.equipmentfilter.view.FilterEquipmentBottomSheetFragment;

/** Injects the shared fragments; each app's fragment component serves these too. */
public interface FragmentComponent {
  void inject(FilterEquipmentBottomSheetFragment fragment);

  void inject(UserWeightDialogFragment fragment);

  void inject(UserHeightDialogFragment fragment);
}
