/*
 * Holds the ordered list of setting shortcuts for the home grid, read from the stored class names
 * once when the class initializes, plus the state of one drag reorder. startDrag must come first:
 * it saves the dragged item and its index and puts a placeholder in its slot. moveEmptyViewTo then
 * shifts the placeholder, and a drop puts the dragged item wherever the placeholder sits.
 */
package com.garbeto.settingswidget.home;

import com.garbeto.settingswidget.settings.SettingEmptyPlaceholder;
import com.garbeto.settingswidget.settings.SettingShortcut;
import com.garbeto.settingswidget.storage.SharedPreferencesUtils;
import com.garbeto.settingswidget.util.ClassnameSettingMapHolder;

import java.util.ArrayList;
import java.util.List;

public class HomeGridPositionManager {

	private static final HomeGridPositionManager ourInstance = new HomeGridPositionManager();

	private final List<SettingShortcut> settingsList = ClassnameSettingMapHolder.getSettingListFromClassnameList
			(SharedPreferencesUtils.readSortedSettingNames());

	private int emptyViewPosition;

	private int dragStartPosition;

	private SettingShortcut draggedSetting;

	public static HomeGridPositionManager getInstance() {
		return ourInstance;
	}

	private HomeGridPositionManager() {
	}

	SettingShortcut getSetting(int position) {
		return settingsList.get(position);
	}

	int getSettingsCount() {
		return settingsList.size();
	}

	void startDrag(int position) {
		dragStartPosition = position;
		draggedSetting = getSetting(position);

		settingsList.set(position, SettingEmptyPlaceholder.getInstance());
		emptyViewPosition = position;
	}

	/**
	 * Removing first shifts later items left, so newPosition indexes the list without the
	 * placeholder. For example, the placeholder at 1 moved to 3 in [A,_,B,C,D] gives [A,B,C,_,D],
	 * and the size stays the same.
	 */
	void moveEmptyViewTo(int newPosition) {
		settingsList.remove(emptyViewPosition);

		settingsList.add(newPosition, SettingEmptyPlaceholder.getInstance());

		emptyViewPosition = newPosition;
	}

	void moveEmptyViewToDragStart() {
		moveEmptyViewTo(dragStartPosition);
	}

	/**
	 * Only this drop path saves the order, as each entry's simple class name, which
	 * readSortedSettingNames reads back when the list is next built.
	 */
	void replaceWithDraggedSetting(int position) {
		settingsList.set(position, draggedSetting);

		List<String> settingsClasses = new ArrayList<>();

		for (SettingShortcut setting : settingsList) {
			settingsClasses.add(setting.getClass().getSimpleName());
		}

		SharedPreferencesUtils.saveSettingNames(settingsClasses);
	}

	/**
	 * Puts the item back without saving, so the stored order stays as it was before the drag.
	 */
	void replaceEmptyViewWithDraggedSetting() {
		settingsList.set(emptyViewPosition, draggedSetting);
	}
}
