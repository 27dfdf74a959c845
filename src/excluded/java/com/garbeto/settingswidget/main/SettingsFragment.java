/*
 * Abstract fragment that shows the settings as a grid and forwards clicks, long-presses and drag
 * events to a presenter that subclasses supply. The adapter asks the presenter for the count,
 * icon, activation state, label and text colour of each position, so the grid shows whatever the
 * presenter holds, and update() redraws the visible cells after it changes. A long-press starts a
 * system drag of the pressed cell and tells the presenter. Each cell then reports drag events as a
 * grid position. Resume and pause are passed on to the presenter as well.
 */
package com.garbeto.settingswidget.main;

import android.content.Context;
import android.os.Bundle;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.garbeto.settingswidget.R;
import com.garbeto.settingswidget.util.ColorSwitchUtilsKt;

import timber.log.Timber;

public abstract class SettingsFragment extends Fragment implements SettingsContract.View,
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, View.OnDragListener {

	private GridView gridview;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_settings, container, false);
		gridview = view.findViewById(R.id.gridview);
		gridview.setAdapter(new ButtonAdapter());
		gridview.setOnItemLongClickListener(this);
		gridview.setOnItemClickListener(this);

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();

		getPresenter().onResume();
	}

	@Override
	public void onPause() {
		super.onPause();

		getPresenter().onPause();
	}

	@Override
	public void update() {
		gridview.invalidateViews();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		getPresenter().triggerSetting(position);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
		View.DragShadowBuilder dragShadowBuilder = new View.DragShadowBuilder(view);
		// The shadow is drawn from the pressed cell, and the cell itself is passed as the drag's
		// local state with no clip data and no flags.
		view.startDrag(null, dragShadowBuilder, view, 0);

		getPresenter().onDragStarted(position);

		// Returning true consumes the long-press, so it is not also handled as a click.
		return true;
	}

	@Override
	public boolean onDrag(View view, DragEvent event) {
		Timber.d("onDrag invoked. Action %s", event.getAction());

		// Every cell registers this fragment as its drag listener, so the view here is a grid cell
		// and its adapter position names the drag target.
		int position = gridview.getPositionForView(view);

		switch (event.getAction()) {

			case DragEvent.ACTION_DRAG_ENDED:
				// Every cell with a drag listener receives ACTION_DRAG_ENDED. Handling it only for
				// the first attached cell tells the presenter once per drag instead of once per cell.
				if (position == gridview.getFirstVisiblePosition()) {
					Timber.d("onDrag invoked. Handling ACTION_DRAG_ENDED for position %d.", position);
					getPresenter().onDragEnded();
				}
				break;

			case DragEvent.ACTION_DRAG_ENTERED:
				getPresenter().onDragEntered(position);
				break;

			case DragEvent.ACTION_DRAG_EXITED:
				getPresenter().onDragExited();
				break;

			case DragEvent.ACTION_DROP:
				getPresenter().onDrop(position);
				break;
		}

		// Returning true for every action, including the start of a drag, keeps each cell
		// receiving the rest of that drag's events.
		return true;
	}

	/**
	 * Called from the lifecycle hooks, from every click and drag callback and from every adapter
	 * query, so subclasses must be able to supply the presenter while the grid is shown.
	 */
	protected abstract SettingsContract.Presenter getPresenter();

	/**
	 * Carries no item objects or ids of its own. Each cell's content is pulled from the presenter
	 * by position when it is bound.
	 */
	private class ButtonAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return getPresenter().getSettingsCount();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View gridView = convertView;

			// Recycled cells are reused and only refreshed, so every field set below must be set
			// on every bind, or a stale value from another position would show.
			if (gridView == null) {
				LayoutInflater inflater = (LayoutInflater) getContext().getSystemService
						(Context.LAYOUT_INFLATER_SERVICE);

				gridView = inflater.inflate(R.layout.setting_button, null);
			}

			ImageView image = gridView.findViewById(R.id.image);
			image.setImageResource(getPresenter().getImageDrawableResId(position));
			ColorSwitchUtilsKt.applyColor(getPresenter().isActivated(position), image);

			TextView text = gridView.findViewById(R.id.text);
			text.setText(getPresenter().getDisplayName(position));
			// Set on every bind so that both newly inflated and recycled cells take part in drag
			// handling.
			gridView.setOnDragListener(SettingsFragment.this);
			text.setTextColor(getPresenter().getTextColor(position));

			return gridView;
		}
	}
}
