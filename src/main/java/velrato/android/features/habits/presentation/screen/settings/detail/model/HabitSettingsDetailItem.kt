package velrato.android.features.habits.presentation.screen.settings.detail.model

import velrato.android.features.habits.domain.model.habit.Habit

/**
 * The habit being edited. A weekly habit is planned on chosen days, a daily one (steps) on every
 * day.
 */
class HabitSettingsDetailItem(val item: Habit, val isWeekly: Boolean)
