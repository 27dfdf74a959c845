/*
 * Turns taps, long presses and drag events on eight settings buttons into presenter calls keyed by
 * button position, and leaves every decision to the presenter that a subclass supplies. Each
 * button view maps to a position from 0 to 7 through its resource id. A long press starts a
 * platform drag, and later drag events reach each listening button and are forwarded with that
 * button's position. The host activity is captured as a listener on attach and cleared on detach,
 * so updateTopAndBottomFragment only works while the fragment is attached.
 */
package com.garbeto.settingswidget.widget;

import android.content.Context;
import android.view.DragEvent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.garbeto.settingswidget.R;

import java.util.Arrays;

import timber.log.Timber;

/**
 * Handles click, long click and drag events for the settings buttons
 * and forwards them to the presenter.
 */

public abstract class WidgetConfigTopFragment extends Fragment
        implements WidgetConfigTopContract.View, View.OnClickListener, View.OnLongClickListener, View.OnDragListener {

    // variables --------------------------------------------------------------

    private InteractionListener listener;

    // -------------------------------------------------- variables /┛ --------

    // lifecycle --------------------------------------------------------------

    @Override
    public void onAttach(Context context) {
        // The superclass call comes first, as Fragment requires, before the context is inspected.
        super.onAttach(context);

        // The host context must implement InteractionListener, or attaching fails at once with a
        // RuntimeException, so later code can use the listener without checking its type.
        if (context instanceof InteractionListener)
            listener = (InteractionListener) context;
        else
            throw new RuntimeException(context.toString() + " must implement InteractionListener");
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Drops the reference to the activity so the fragment does not keep it after detach; any
        // listener call after this point would hit null.
        listener = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The presenter's resume and pause calls follow the fragment's own lifecycle callbacks,
        // after the superclass has run.
        getPresenter().onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        getPresenter().onPause();
    }

    // -------------------------------------------------- lifecycle /┛ ---------

    // interface WidgetConfigTopContract.View ---------------------------------

    @Override
    public void updateTopAndBottomFragment() {
        // Redraws this fragment first, then asks the host activity to refresh the bottom fragment.
        update();
        listener.updateBottomFragment();
    }

    // ------------------------------- interface WidgetConfigTopContract.View /┛
    // implements click and long click methods -------------------------------------

    @Override
    public void onClick(View v) {
        // The clicked view's id gives its position, so settings_button_3 is reported as position
        // 2.
        getPresenter().onClick(getPositionOfSettingsButton(v));
    }

    /**
     * The dragged view itself is passed as the drag's local state, and the shadow is drawn from
     * it. Returning true consumes the long press, so no click is delivered when the finger lifts.
     */
    @Override
    public boolean onLongClick(View v) {
        // starts new drag and drop operation
        v.startDrag(null, new View.DragShadowBuilder(v), v, 0);

        // The presenter learns the source position only after the platform drag has started.
        getPresenter().onDragStarted(getPositionOfSettingsButton(v));

        return true;
    }

    // ------------------------------------- implements click and long click methods /┛
    // implements drag and drop methods ----------------------------------------------

    @Override
    public boolean onDrag(View v, DragEvent event) {
        Timber.d("onDrag invoked. Action %s", event.getAction());

        // determine position of the view
        int viewPosition = getPositionOfSettingsButton(v);

        // Each of the eight button views gets these events, so the position passed on tells the
        // presenter which button the drag is over or was dropped on.
        switch (event.getAction()) {
            case DragEvent.ACTION_DROP:
                getPresenter().onDrop(viewPosition);
                break;
            case DragEvent.ACTION_DRAG_STARTED:
                break;
            case DragEvent.ACTION_DRAG_ENTERED:
                getPresenter().onDragEntered(viewPosition);
                break;
            case DragEvent.ACTION_DRAG_EXITED:
                getPresenter().onDragExited();
                break;
            case DragEvent.ACTION_DRAG_ENDED:
                if (viewPosition == 0) { // invoke only once because method is called for all 8 button views
                    Timber.d("onDrag invoked. Handling ACTION_DRAG_ENDED for position 0.");
                    getPresenter().onDragEnded();
                }
                break;
            case DragEvent.ACTION_DRAG_LOCATION:
                break;
            default:
                break;
        }

        // Returning true for every action, including ACTION_DRAG_STARTED, tells the platform this
        // view accepts the drag, which is what makes it receive the entered, exited, drop and
        // ended events.
        return true;
    }

    /**
     * Maps the eight button ids to positions 0 to 7 in order. Any other id throws an
     * IllegalArgumentException that lists the allowed ids, so these listeners must only be set on
     * these buttons.
     */
    private int getPositionOfSettingsButton(View v) {
        int position;

        switch (v.getId()) {
            case R.id.settings_button_1:
                position = 0;
                break;
            case R.id.settings_button_2:
                position = 1;
                break;
            case R.id.settings_button_3:
                position = 2;
                break;
            case R.id.settings_button_4:
                position = 3;
                break;
            case R.id.settings_button_5:
                position = 4;
                break;
            case R.id.settings_button_6:
                position = 5;
                break;
            case R.id.settings_button_7:
                position = 6;
                break;
            case R.id.settings_button_8:
                position = 7;
                break;
            default:
                throw new IllegalArgumentException(
                        "Given view has wrong id. Id is: " + v.getId() +
                                ", allowed ids are: " + Arrays.toString(new int[]{
                                R.id.settings_button_1,
                                R.id.settings_button_2,
                                R.id.settings_button_3,
                                R.id.settings_button_4,
                                R.id.settings_button_5,
                                R.id.settings_button_6,
                                R.id.settings_button_7,
                                R.id.settings_button_8
                        }));
        }
        // Always between 0 and 7 here, since every other id has already thrown.
        return position;
    }

    // ---------------------------------------- implements drag and drop methods /┛

    // abstract -----------------------------------------------------------------
    /**
     * Needed so fragment can invoke presenter methods.
     */
    protected abstract WidgetConfigTopContract.Presenter getPresenter();

    // ----------------------------------------------------------------- abstract /┛

    // interface InteractionListener ------------------------------------------

    /**
     * Communication between this fragment and the containing activity.
     */
    public interface InteractionListener {
        /**
         * Updates the bottom fragment.
         */
        void updateBottomFragment();
    }

    // -------------------------------------------- interface InteractionListener /┛

}
