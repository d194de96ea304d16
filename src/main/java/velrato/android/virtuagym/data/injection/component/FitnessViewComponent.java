/*
 * Fills the injected fields of the app's cards, custom views and list item holders through
 * overloads of inject, chosen by the argument's compile-time type. A card and the item views or
 * holders inside it are distinct objects with distinct overloads, so each needs its own call. The
 * parent interfaces (the shared, feature and coaching ones) add their overloads to the same set.
 */
package velrato.android.virtuagym.data.injection.component;

import velrato.android.coaching.injection.component.CoachingViewComponent;
import velrato.android.common.injection.component.ViewComponent;
import velrato.android.features.achievements.injection.component.AchievementsViewComponent;
import velrato.android.features.habits.injection.component.HabitViewComponent;
import velrato.android.features.vod.injection.component.VideoWorkoutViewComponent;
import velrato.android.ui.activity.injection.component.ActivityUIViewComponent;
import velrato.android.virtuagym.presentation.adapter.workoutcompact.CreateWorkoutDelegateAdapter;
import velrato.android.virtuagym.presentation.adapter.workoutcompact.WorkoutPreviewViewHolder;
import velrato.android.virtuagym.presentation.screen.club.detail.view.contact.ClubContactCard;
import velrato.android.virtuagym.presentation.screen.club.detail.view.contact.ClubNameHeader;
import velrato.android.virtuagym.presentation.screen.club.finder.view.list.PrideRelListItemViewHolder;
import velrato.android.virtuagym.presentation.screen.coach.client.account.view.ClientInfoCard;
import velrato.android.virtuagym.presentation.screen.coach.client.coaching.intake.view.IntakeCard;
import velrato.android.virtuagym.presentation.screen.coach.client.coaching.medical.view.MedicalCard;
import velrato.android.virtuagym.presentation.screen.coach.client.note.overview.view.NoteOverviewAdapter;
import velrato.android.virtuagym.presentation.screen.group.overview.view.GroupOverviewItemViewHolder;
import velrato.android.virtuagym.presentation.screen.home.community.view.groups.view.GroupCardGroupItemDelegateAdapter;
import velrato.android.virtuagym.presentation.screen.home.community.view.groups.view.GroupCardMoreItemDelegateAdapter;
import velrato.android.virtuagym.presentation.screen.home.me.view.club.AccountClubView;
import velrato.android.virtuagym.presentation.screen.home.me.view.devices.DevicesConnectionsView;
import velrato.android.virtuagym.presentation.screen.home.me.view.pro.ProPromotionCard;
import velrato.android.virtuagym.presentation.screen.notificationcenter.view.listitem.view.NotificationItemViewHolder;
import velrato.android.virtuagym.presentation.screen.profile.view.UserProfileAdapter;
import velrato.android.virtuagym.presentation.screen.profile.view.header.view.HomeMeHeaderView;
import velrato.android.virtuagym.presentation.screen.socialsearch._page.group.view.SearchGroupsItemAdapter;
import velrato.android.virtuagym.presentation.screen.streamitem.detail.view.StreamItemDetailCommentItemDelegateAdapter;
import velrato.android.virtuagym.presentation.screen.userlist.view.UserListItemViewHolder;
import velrato.android.virtuagym.presentation.screen.workout.detail.view.header.WorkoutDetailHeaderItemDelegateAdapter;
import velrato.android.virtuagym.presentation.screen.workout.editor.view.WorkoutEditorAddDayItemViewHolder;
import velrato.android.virtuagym.presentation.screen.workout.editor.view.WorkoutEditorDayItemViewHolder;
import velrato.android.virtuagym.presentation.screen.workout.editor.view.WorkoutEditorImagesAdapter;
import velrato.android.virtuagym.presentation.widget.NavigationItemView;
import velrato.android.virtuagym.presentation.widget.activity.explore.view.ActivitiesExploreCard;
import velrato.android.virtuagym.presentation.widget.calendar.view.CalendarWidget;
import velrato.android.virtuagym.presentation.widget.card.accountnavigation.view.AccountNavigationCard;
import velrato.android.virtuagym.presentation.widget.card.achievement.view.AchievementCard;
import velrato.android.virtuagym.presentation.widget.card.achievement.view.AchievementCardItemView;
import velrato.android.virtuagym.presentation.widget.card.bodycomposition.view.BodyCompositionCard;
import velrato.android.virtuagym.presentation.widget.card.challenge.view.ChallengeCard;
import velrato.android.virtuagym.presentation.widget.card.challenge.view.ChallengeItemView;
import velrato.android.virtuagym.presentation.widget.card.coach.accountheaderuserprofile.view.CoachUserProfileCard;
import velrato.android.virtuagym.presentation.widget.card.coach.activateclient.ActivateCoachClientCard;
import velrato.android.virtuagym.presentation.widget.card.coach.clubworkouts.view.WorkoutsLibraryCard;
import velrato.android.virtuagym.presentation.widget.discoverworkouts.view.WorkoutsCard;
import velrato.android.virtuagym.presentation.widget.card.coach.contactinfo.view.CoachContactInfoCard;
import velrato.android.virtuagym.presentation.widget.card.coach.disconnectclient.view.DisconnectClientCard;
import velrato.android.virtuagym.presentation.widget.card.coach.product.ClubMemberProductCard;
import velrato.android.virtuagym.presentation.widget.card.coach.tabtip.TipCard;
import velrato.android.virtuagym.presentation.widget.card.coachfinder.connecttocoach.view.ConnectDisconnectWithCoachCard;
import velrato.android.virtuagym.presentation.widget.card.coachfinder.products.view.CoachProductsCard;
import velrato.android.virtuagym.presentation.widget.card.coachfinder.profileheader.view.CoachProfileHeaderCard;
import velrato.android.virtuagym.presentation.widget.card.coachfinder.skills.view.CoachSkillsCard;
import velrato.android.virtuagym.presentation.widget.card.explore.challenge.view.ChallengeExploreCard;
import velrato.android.virtuagym.presentation.widget.card.explore.event.view.EventExploreCard;
import velrato.android.virtuagym.presentation.widget.card.group.JoinedGroupsCard;
import velrato.android.virtuagym.presentation.widget.card.history.view.HistoryCard;
import velrato.android.virtuagym.presentation.widget.card.nutrition.history.view.NutritionHistoryCard;
import velrato.android.virtuagym.presentation.widget.card.productscard.view.HomeMeProductsCard;
import velrato.android.virtuagym.presentation.widget.card.statistics.view.StatisticsCard;
import velrato.android.virtuagym.presentation.widget.chip.BrandAwareOutlinedChip;
import velrato.android.virtuagym.presentation.widget.explore.vod.view.VideoWorkoutExploreWidget;
import velrato.android.virtuagym.presentation.widget.navigationfab.BrandAwareNavigationFab;
import velrato.android.virtuagym.presentation.widget.outlinedimagebutton.SelectableOutlinedImageButton;
import velrato.android.virtuagym.presentation.widget.ralreria.MyCoachSelectorView;
import velrato.android.virtuagym.presentation.widget.stream.view.viewholder.base.view.StreamItemBaseViewHolder;
import velrato.android.virtuagym.presentation.widget.weekpager.WeekPagerDayView;
import velrato.android.virtuagym.presentation.widget.weekschedule.view.GalleLioWidget;

/** Injects the app's views; it also serves the shared and feature view graphs. */
public interface FitnessViewComponent
    extends ViewComponent, AchievementsViewComponent, ActivityUIViewComponent, HabitViewComponent, VideoWorkoutViewComponent, CoachingViewComponent {
  /**
   * Views here are filled separately from any fragment that shows them; a card inside an injected
   * fragment still needs its own call to this interface.
   */
  void inject(ClientInfoCard view);

  void inject(MedicalCard view);

  void inject(IntakeCard view);

  void inject(ClubNameHeader view);

  void inject(ClubContactCard view);

  void inject(ActivitiesExploreCard view);

  void inject(NavigationItemView view);

  /**
   * ChallengeItemView and the ChallengeCard below are filled by separate overloads, as are
   * AchievementCard and AchievementCardItemView further down; one call fills one object.
   */
  void inject(ChallengeItemView view);

  void inject(ChallengeCard view);

  void inject(CoachContactInfoCard view);

  void inject(CoachUserProfileCard view);

  void inject(TipCard view);

  void inject(ActivateCoachClientCard view);

  void inject(JoinedGroupsCard view);

  void inject(StatisticsCard view);

  void inject(AccountNavigationCard view);

  void inject(VideoWorkoutExploreWidget view);

  /**
   * A holder referenced as StreamItemBaseViewHolder at the call site binds here even when its
   * runtime class is a subclass, because the overload is chosen at compile time.
   */
  void inject(StreamItemBaseViewHolder view);

  void inject(GalleLioWidget view);

  void inject(PrideRelListItemViewHolder view);

  /**
   * NoteOverviewAdapter.ViewHolder, SearchGroupsItemAdapter.ViewHolder and
   * WorkoutDetailHeaderItemDelegateAdapter.ViewHolder share a simple name. Only one of them could
   * be imported by that name, so each is written with its outer class.
   */
  void inject(NoteOverviewAdapter.ViewHolder view);

  void inject(UserListItemViewHolder view);

  void inject(BrandAwareNavigationFab view);

  /**
   * The argument is the nested holder instance, not its outer adapter; the adapter's type does not
   * match this parameter.
   */
  void inject(GroupCardGroupItemDelegateAdapter.GroupCardGroupItemViewHolder view);

  void inject(GroupCardMoreItemDelegateAdapter.GroupCardMoreItemViewHolder view);

  void inject(WeekPagerDayView view);

  void inject(CalendarWidget view);

  void inject(StreamItemDetailCommentItemDelegateAdapter.StreamItemDetailCommentItemViewHolder view);

  void inject(SearchGroupsItemAdapter.ViewHolder view);

  void inject(GroupOverviewItemViewHolder view);

  void inject(AchievementCard view);

  void inject(AchievementCardItemView view);

  void inject(HistoryCard view);

  void inject(HomeMeHeaderView view);

  /**
   * Small widgets such as this button, the chip below and the fab above take an overload like any
   * card. This interface accepts no general view type, so a new widget class needs its own line.
   */
  void inject(SelectableOutlinedImageButton view);

  void inject(NotificationItemViewHolder view);

  void inject(BrandAwareOutlinedChip view);

  void inject(MyCoachSelectorView view);

  void inject(AccountClubView view);

  /**
   * BodyCompositionCard is filled here while BodyCompositionFragment goes through the fragment
   * interface; these are different calls on different objects.
   */
  void inject(BodyCompositionCard view);

  void inject(ProPromotionCard view);

  void inject(ChallengeExploreCard view);

  void inject(HomeMeProductsCard view);

  void inject(WorkoutDetailHeaderItemDelegateAdapter.ViewHolder view);

  void inject(UserProfileAdapter.HeaderViewHolder view);

  /**
   * The coach finder cards from here to CoachProfileHeaderCard are four classes with four
   * overloads; none of them accepts another's type unless one is a subclass of the other.
   */
  void inject(CoachSkillsCard view);

  void inject(CoachProductsCard view);

  void inject(ConnectDisconnectWithCoachCard view);

  void inject(CoachProfileHeaderCard view);

  /**
   * DisconnectClientCard and ClubMemberProductCard below are coach cards declared apart from the
   * coach cards above. Order carries no meaning, so a new card may go anywhere.
   */
  void inject(DisconnectClientCard view);

  void inject(DevicesConnectionsView view);

  void inject(ClubMemberProductCard view);

  /**
   * WorkoutPreviewViewHolder is a top-level class, while the action holder below is nested in
   * CreateWorkoutDelegateAdapter; both sit in the workoutcompact package and are filled apart.
   */
  void inject(WorkoutPreviewViewHolder view);

  void inject(CreateWorkoutDelegateAdapter.CompactWorkoutActionViewHolder view);

  /**
   * WorkoutsLibraryCard and WorkoutsCard come from different packages, coach club workouts and
   * discover workouts, and each has its own overload.
   */
  void inject(WorkoutsLibraryCard view);

  void inject(WorkoutsCard view);

  void inject(EventExploreCard view);

  void inject(NutritionHistoryCard view);

  /**
   * The workout editor's day holder, add-day holder and image holder take three overloads; the
   * image holder is written with WorkoutEditorImagesAdapter as its outer class.
   */
  void inject(WorkoutEditorDayItemViewHolder view);

  void inject(WorkoutEditorAddDayItemViewHolder view);

  /**
   * A holder whose class is listed neither here nor in a parent interface has no overload to call;
   * adding a holder type means adding its line.
   */
  void inject(WorkoutEditorImagesAdapter.WorkoutImageViewHolder view);
}
