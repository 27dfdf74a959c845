package com.garbeto.settingswidget.widget;

import com.garbeto.settingswidget.settings.SettingEmptyPlaceholder;
import com.garbeto.settingswidget.settings.SettingShortcut;
import com.garbeto.settingswidget.storage.SharedPreferencesUtils;
import com.garbeto.settingswidget.util.ClassnameSettingMapHolder;

import java.util.List;

/**
 * Keeps the widget's button list and a grid of the remaining settings. During a drag one of
 * draggedSettingGrid and draggedSettingWidget is set and its old slot holds
 * SettingEmptyPlaceholder; prefs keep the last saved state until onDrop.
 */
public abstract class WidgetPositionManagerMulti
        implements WidgetPositionManager, WidgetGridPositionManager {

    // variables -----------------------------------------------------------------------

    private List<SettingShortcut> gridSettingList;
    private List<SettingShortcut> widgetSettingList;

    private SettingShortcut draggedSettingGrid;
    private SettingShortcut draggedSettingWidget;

    // ------------------------------------------------------------------- variables /┛

    // init ----------------------------------------------------------------------------

    @Override
    public void refreshFromSharedPrefs() {
        List<String> currentSettingsNamesGrid = SharedPreferencesUtils.readSortedSettingNames();
        List<String> currentSettingsNamesWidget = readWidgetSettingNamesFromPrefs();

        // The grid shows every sorted setting except those already on the widget; removeAll drops
        // all occurrences.
        currentSettingsNamesGrid.removeAll(currentSettingsNamesWidget);

        gridSettingList = ClassnameSettingMapHolder
                .getSettingListFromClassnameList(currentSettingsNamesGrid);
        widgetSettingList = ClassnameSettingMapHolder
                .getSettingListFromClassnameList(currentSettingsNamesWidget);

        // reset fields
        draggedSettingGrid = null;
        draggedSettingWidget = null;
    }

    // ---------------------------------------------------------------------- init /┛

    // WidgetGridPositionManager -------------------------------------------------------

    @Override
    public SettingShortcut getGridSetting(int position) {
        return gridSettingList.get(position);
    }

    @Override
    public int getGridSettingsCount() {
        return gridSettingList.size();
    }

    @Override
    public void startDragFromGridView(int position) {
        draggedSettingGrid = getGridSetting(position);
        // The placeholder marks where the dragged setting came from; onDragEnded puts it back at
        // the first placeholder.
        gridSettingList.set(position, SettingEmptyPlaceholder.getInstance());
    }

    @Override
    public void onDragEnded() {
        // Runs when a drag ends. After onDrop both fields are already null, so this returns early;
        // otherwise the list must still contain a placeholder, as indexOf would give -1 and set
        // would throw.
        List<SettingShortcut> settingList;
        SettingShortcut movedSetting;

        if (draggedSettingGrid != null) {
            settingList = gridSettingList;
            movedSetting = draggedSettingGrid;

        } else if (draggedSettingWidget != null) {
            settingList = widgetSettingList;
            movedSetting = draggedSettingWidget;
        } else {
            return;
        }

        // put dragged setting in empty spot
        int indexOfEmptySettings = settingList.indexOf(SettingEmptyPlaceholder.getInstance());
        settingList.set(indexOfEmptySettings, movedSetting);

        // reset fields
        draggedSettingGrid = null;
        draggedSettingWidget = null;
    }

    // ------------------------------------------------- WidgetGridPositionManager /┛

    // WidgetPositionManager -----------------------------------------------------------

    @Override
    public SettingShortcut getWidgetSettingForPosition(int position) {
        // Valid positions run from 0 to getMaxButtonPosition, both inclusive.
        if (position < 0 || position > getMaxButtonPosition()) {
            throw new IllegalArgumentException("Invalid position for widget");
        }

        return widgetSettingList.get(position);
    }

    /**
     * The widget list is saved before refreshFromSharedPrefs runs, because the refresh reloads
     * from prefs and would otherwise lose the drop. The refresh also clears both drag fields.
     */
    @Override
    public void onDrop(int position) {
        if (draggedSettingGrid != null) {
            // put setting in correct spot in widgetSettingList
            widgetSettingList.set(position, draggedSettingGrid);

        } else if (draggedSettingWidget != null) {
            widgetSettingList.set(position, draggedSettingWidget);
        } else {
            throw new IllegalStateException("One setting must be dragged when drop happens.");
        }

        // store the new widget list
        saveWidgetSettingNamesToPrefs(
                ClassnameSettingMapHolder.getClassnameListFromSettingList(widgetSettingList));

        // update fields
        // refresh from shared prefs so settings get removed from grid list correctly
        refreshFromSharedPrefs();
    }

    @Override
    public void onDragEnteredWidget(int buttonPosition) {
        // draggedSetting is not empty if onDragEntered is called when widget view is dragged

        if (buttonPosition < 0 || buttonPosition > getMaxButtonPosition()) {
            throw new IllegalArgumentException("Invalid button position for widget");
        }

        // Rebuilt from prefs on every entry, so a placeholder inserted for an earlier button does
        // not pile up.
        if (draggedSettingWidget != null) { // widget view (already inside widget) is dragged
            // this implementation avoids unintended multiple occurrences of same setting
            widgetSettingList = ClassnameSettingMapHolder
                    .getSettingListFromClassnameList(readWidgetSettingNamesFromPrefs());
            // remove dragged setting and put empty setting in its place
            widgetSettingList.remove(draggedSettingWidget);
            // Example: stored [A, B, C, D], B dragged, entering position 3: after removal [A, C,
            // D], then [A, C, D, empty]. The size stays the same.
            widgetSettingList.add(buttonPosition, SettingEmptyPlaceholder.getInstance());

        } else if (draggedSettingGrid != null) { // grid view is dragged and entered widget view
            // put empty setting in correct spot in widgetSettingList
            widgetSettingList.set(buttonPosition, SettingEmptyPlaceholder.getInstance());

            // put empty spot in correct spot in gridSettingList
            gridSettingList = ClassnameSettingMapHolder
                    .getSettingListFromClassnameList(SharedPreferencesUtils.readSortedSettingNames());
            // The setting replaced at buttonPosition is no longer in widgetSettingList, so it
            // shows up in the grid again.
            gridSettingList.remove(draggedSettingGrid);
            gridSettingList.removeAll(widgetSettingList);

        } else {
            throw new IllegalStateException("One setting must be dragged when drop happens.");
        }
    }

    @Override
    public void startDragFromWidgetView(int position) {
        // Only the in-memory list changes; prefs keep the original order, which the enter and exit
        // handlers reload.
        draggedSettingWidget = widgetSettingList.get(position);
        widgetSettingList.set(position, SettingEmptyPlaceholder.getInstance());

        // Don't change grid list because dragged setting was not yet dropped there
    }

    @Override
    public void onDragExitedFromWidget() {
        if (draggedSettingWidget != null) { // widget setting (already inside widget) is dragged
            putEmptySettingToDragStartPosition();

        } else if (draggedSettingGrid != null) { // grid setting is dragged
            removeEmptySettingFromWidget();

        } else {
            throw new IllegalStateException("One setting must be dragged when drop happens.");
        }
    }

    /**
     * Undoes any shift made by onDragEnteredWidget: the stored order comes back, with only the
     * dragged setting's own slot empty.
     */
    private void putEmptySettingToDragStartPosition() {
        widgetSettingList = ClassnameSettingMapHolder
                .getSettingListFromClassnameList(readWidgetSettingNamesFromPrefs());
        // just need to replace the dragged setting with the empty setting so single change here
        int index = widgetSettingList.indexOf(draggedSettingWidget);
        widgetSettingList.set(index, SettingEmptyPlaceholder.getInstance());
    }

    /**
     * Widget returns to its stored contents and the grid to the state right after
     * startDragFromGridView. The dragged name must be among the grid names, since indexOf gives -1
     * otherwise and set throws.
     */
    private void removeEmptySettingFromWidget() {
        // from widget
        List<String> settingsWidgetWithoutEmpty = readWidgetSettingNamesFromPrefs();
        widgetSettingList = ClassnameSettingMapHolder
                .getSettingListFromClassnameList(settingsWidgetWithoutEmpty);

        // from grid
        List<String> settingsGridWithEmpty = SharedPreferencesUtils.readSortedSettingNames();
        settingsGridWithEmpty.removeAll(settingsWidgetWithoutEmpty);
        int indexOfDragged =
                settingsGridWithEmpty.indexOf(draggedSettingGrid.getClass().getSimpleName());
        settingsGridWithEmpty.set(indexOfDragged, SettingEmptyPlaceholder.class.getSimpleName());
        gridSettingList = ClassnameSettingMapHolder
                .getSettingListFromClassnameList(settingsGridWithEmpty);
    }

    // -------------------------------------------------------- WidgetPositionManager /┛

    // abstract ------------------------------------------------------------------------

    protected abstract int getMaxButtonPosition();

    /**
     * Names arrive in button order, and readWidgetSettingNamesFromPrefs must return them in that
     * same order.
     */
    protected abstract void saveWidgetSettingNamesToPrefs(List<String> settingsClassnames);

    protected abstract List<String> readWidgetSettingNamesFromPrefs();

    // ------------------------------------------------------------------ abstract /┛

}
