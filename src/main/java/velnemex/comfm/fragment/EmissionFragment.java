/*
 * Shows one emission's details and its podcast list, and drives the player held by
 * ComfmApplication. onCreate observes PodcastViewModel, and onEmissionLoaded stores the emission
 * and items, binds the views, fills the child FragmentNavigation and subscribes to the
 * activity-scoped EmissionViewModel. Podcast updates pass through selectPodcast, which refreshes
 * list highlighting, the detail text and the progress labels. State updates pass through
 * handleState, which swaps play and pause and starts or stops ProgressHandler's one-second refresh
 * loop. Buttons and onSelect call the player directly, and player changes come back through the
 * LiveData observers.
 */
package velnemex.comfm.fragment;

import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ListRowPresenter;
import androidx.lifecycle.ViewModelProvider;

import com.bumptech.glide.Glide;

import velnemex.comfm.R;
import velnemex.comfm.common.ComfmApplication;

import java.util.List;

import h3.Analytics;

import l3.Emission;
import l3.Item;
import l3.Podcast;
import l3.PodcastItem;

import q3.Formatter;
import q3.Logger;
import q3.Playlists;

import r3.EmissionViewModel;
import r3.PodcastViewModel;

/**
 * Implementing OnItemSelectedListener lets showItems pass this fragment to
 * FragmentNavigation.setItems, so list clicks arrive in onSelect.
 */
public class EmissionFragment extends Fragment implements FragmentNavigation.OnItemSelectedListener {

    private static final String TAG = EmissionFragment.class.getSimpleName();

    /**
     * Both are set only by onEmissionLoaded and keep their previous values when the loaded pair is
     * null; items stays a raw list handed to the Playlists helpers.
     */
    private Emission emission;
    private List items;

    /**
     * Holds the selected_bar view, assigned in bindViews, so showItems and setContentVisible work
     * only after bindViews has run.
     */
    private View contentView;

    private Button nextButton;
    private Button previousButton;
    private Button pauseButton;
    private Button playButton;
    private Button forwardButton;
    private Button rewindButton;

    private ProgressBar progressBar;

    /**
     * currentPodcast is the podcast whose text showPodcast last rendered; selectedPodcast is the
     * one chosen through selectPodcast, and while it is null startPlayback falls back to the first
     * podcast and handleState ignores states.
     */
    private Podcast currentPodcast;
    private Podcast selectedPodcast;

    /**
     * Kept so showPodcast can cancel the previous loader before starting a new one.
     */
    private DurationLoader durationTask;

    /**
     * Created lazily in updateProgressViews and bound to the looper of the thread that creates it.
     */
    private Handler progressHandler;

    private class DurationLoader extends AsyncTask<String, Void, String> {

        /**
         * This field initializer runs when the loader is constructed, so the fragment's view must
         * already exist at that point.
         */
        TextView durationView = getView().findViewById(R.id.selected_duration);

        @Override
        protected String doInBackground(String... params) {
            // Runs off the main thread; params[0] is the media URL passed by showPodcast, parsed
            // and then formatted into display text.
            return formatDuration(params);
        }

        private String formatDuration(String... params) {
            return Formatter.format(Formatter.parse(params[0]));
        }

        @Override
        protected void onPostExecute(String duration) {
            // Runs on the main thread, and AsyncTask does not call it for a cancelled task.
            showDuration(duration);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shows a placeholder until the background result arrives.
            durationView.setText("-");
        }

        private void showDuration(String duration) {
            durationView.setText(duration);
        }
    }

    private class ProgressHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Message 1 is the only code used; because the finally block reposts it one second
            // later, one send starts a loop that runs until removeMessages(1).
            if (msg.what == 1) {
                try {
                    long position = ComfmApplication.get(getContext()).getPlayer().getPosition();
                    long duration = ComfmApplication.get(getContext()).getPlayer().getDuration();
                    // Multiplying before dividing keeps integer precision, e.g. position 30000 and
                    // duration 120000 give 3000000 / 120000 = 25; a zero or negative duration
                    // yields 0 instead of dividing by zero.
                    long percent = duration > 0 ? (100 * position) / duration : 0;
                    progressBar.setProgress((int) percent);
                    TextView seekTimeView = getView().findViewById(R.id.seek_time);
                    seekTimeView.setText(Formatter.format(position));
                } catch (Exception e) {
                    Logger.error(TAG, "handleMessage: ", e);
                } finally {
                    sendEmptyMessageDelayed(1, 1000);
                }
            }
        }
    }

    private void playPrevious() {
        ComfmApplication.get(getContext()).getPlayer().previous();
        // Focus returns to the previous button so D-pad navigation stays on the controls.
        previousButton.requestFocus();
    }

    private boolean hasCurrentItem() {
        return ComfmApplication.get(getContext()).getPlayer().getCurrentPodcast() != null;
    }

    /**
     * Swaps the visible button and moves focus to play, since the focused pause button becomes
     * invisible.
     */
    private void pausePlayback() {
        ComfmApplication.get(getContext()).getPlayer().pause();
        playButton.setVisibility(View.VISIBLE);
        pauseButton.setVisibility(View.INVISIBLE);
        playButton.requestFocus();
    }

    private void startPlayback() {
        if (selectedPodcast == null) {
            // With nothing selected, the first podcast of items is loaded and played; if the list
            // has none, the call does nothing.
            Podcast podcast = (Podcast) Playlists.firstPodcast(items);
            if (podcast != null) {
                ComfmApplication.get(getContext()).getPlayer().load(
                        emission,
                        podcast,
                        Playlists.podcastsOf(items, 0));
                ComfmApplication.get(getContext()).getPlayer().play();
                showPauseButton();
            }
        } else {
            // Otherwise play resumes whatever the player already has loaded.
            ComfmApplication.get(getContext()).getPlayer().play();
            showPauseButton();
        }
    }

    private boolean hasQueuedItem() {
        return ComfmApplication.get(getContext()).getPlayer().getQueuedPodcast() != null;
    }

    private void playNext() {
        ComfmApplication.get(getContext()).getPlayer().next();
        nextButton.requestFocus();
    }

    /**
     * Shows pause in place of play and focuses it, mirroring pausePlayback.
     */
    private void showPauseButton() {
        playButton.setVisibility(View.INVISIBLE);
        pauseButton.setVisibility(View.VISIBLE);
        pauseButton.requestFocus();
    }

    private void updateProgressViews() {
        TextView durationView = getView().findViewById(R.id.duration_time);

        // Returns quietly when the fragment is detached or the application or player is missing,
        // leaving both labels untouched.
        if (getContext() == null) {
            return;
        }

        if (ComfmApplication.get(getContext()) == null) {
            return;
        }

        if (ComfmApplication.get(getContext()).getPlayer() == null) {
            return;
        }

        durationView.setText(Formatter.format(ComfmApplication.get(getContext()).getPlayer().getDuration()));
        TextView seekTimeView = getView().findViewById(R.id.seek_time);
        seekTimeView.setText(Formatter.format(ComfmApplication.get(getContext()).getPlayer().getPosition()));
        // The handler is created once and reused by handleState and onPause.
        if (progressHandler == null) {
            progressHandler = new ProgressHandler();
        }
    }

    private void onBackClick(View v) {
        getActivity().onBackPressed();
    }

    private void onStartClick(View v) {
        startPlayback();
    }

    private void onPauseClick(View v) {
        pausePlayback();
    }

    private void onQueueClick(View v) {
        hasQueuedItem();
    }

    private void onInfoClick(View v) {
        hasCurrentItem();
    }

    private void onPreviousClick(View v) {
        playPrevious();
    }

    private void onNextClick(View v) {
        playNext();
    }

    private void onPodcastChanged(PodcastItem item) {
        selectPodcast(item);
    }

    private void onStateChanged(Integer state) {
        handleState(state);
    }

    /**
     * Order matters: bindViews assigns this.contentView and the buttons before showItems and any
     * state handler use them, and loading is cleared even when the emission is null.
     */
    private void onEmissionLoaded(Pair<Emission, List> data) {
        if (data != null) {
            emission = data.first;
            items = data.second;
        }
        ComfmApplication.get(getContext()).setEmission(emission);
        bindViews(emission);
        showItems(items);
        if (emission != null) {
            // Fetched from the activity's ViewModelProvider, so podcast and state updates are
            // shared with the rest of the activity rather than tied to this fragment's own view
            // model.
            EmissionViewModel model = new ViewModelProvider(getActivity()).get(EmissionViewModel.class);
            model.getPodcastLiveData().observe(this, podcastItem -> onPodcastChanged(podcastItem));
            // The current value is also applied directly so an existing selection is shown at
            // once.
            if (model.getPodcastLiveData().getValue() != null) {
                selectPodcast(model.getPodcastLiveData().getValue());
            }
            model.getStateLiveData().observe(this, id -> onStateChanged(id));

            // A label like "12(Morning)" results from id 12 and title Morning.
            String label = emission.getId() + "(" + emission.getTitle() + ")";
            Analytics.getInstance(getContext()).track(Analytics.Event.EMISSION, label, null);
        }
        ComfmApplication.get(getContext()).setLoading(false);
    }

    private void showItems(List items) {
        // A non-empty list fills the child navigation fragment; otherwise the no_content text is
        // shown, focus goes to back and the selected bar is hidden.
        if (items != null && !items.isEmpty()) {
            FragmentNavigation fragment = (FragmentNavigation) getChildFragmentManager().findFragmentById(R.id.fragment_groups);
            fragment.setItems(items, this);
        } else {
            TextView contentView = getView().findViewById(R.id.selected_content);
            contentView.setText(getResources().getString(R.string.no_content));
            Button backButton = getView().findViewById(R.id.select_back);
            backButton.requestFocus();
            this.contentView.setVisibility(View.INVISIBLE);
        }
    }

    private void bindViews(Emission emission) {
        // Every control field is assigned here, so the click and state handlers depend on this
        // method having run.
        contentView = getView().findViewById(R.id.selected_bar);

        TextView title = getView().findViewById(R.id.info_title);
        ImageView poster = getView().findViewById(R.id.info_image);
        ImageView logo = getView().findViewById(R.id.info_logo);
        Button backButton = getView().findViewById(R.id.select_back);
        backButton.setBackgroundResource(R.drawable.back_button_selector);
        backButton.setOnClickListener(buttonView -> onBackClick(buttonView));
        playButton = getView().findViewById(R.id.select_play);
        pauseButton = getView().findViewById(R.id.select_pause);
        forwardButton = getView().findViewById(R.id.select_right);
        rewindButton = getView().findViewById(R.id.select_left);
        previousButton = getView().findViewById(R.id.select_up);
        nextButton = getView().findViewById(R.id.select_down);
        playButton.setBackgroundResource(R.drawable.play_selector);
        pauseButton.setBackgroundResource(R.drawable.pause_selector);
        forwardButton.setBackgroundResource(R.drawable.forward_selector);
        rewindButton.setBackgroundResource(R.drawable.rewind_selector);
        previousButton.setBackgroundResource(R.drawable.previous_selector);
        nextButton.setBackgroundResource(R.drawable.next_selector);
        playButton.setOnClickListener(buttonView -> onStartClick(buttonView));
        pauseButton.setOnClickListener(buttonView -> onPauseClick(buttonView));
        forwardButton.setOnClickListener(buttonView -> onQueueClick(buttonView));
        rewindButton.setOnClickListener(buttonView -> onInfoClick(buttonView));
        previousButton.setOnClickListener(buttonView -> onPreviousClick(buttonView));
        nextButton.setOnClickListener(buttonView -> onNextClick(buttonView));
        progressBar = getView().findViewById(R.id.progress_bar);
        // SRC_IN tints the progress drawable with the progressbar_progress color while keeping its
        // shape.
        progressBar.getProgressDrawable().setColorFilter(
                getResources().getColor(R.color.progressbar_progress),
                PorterDuff.Mode.SRC_IN);

        // Without an emission all playback controls are hidden, the list is removed from layout
        // with GONE, and only the back button can take focus.
        if (emission == null) {
            title.setText(getResources().getString(R.string.no_emission));
            playButton.setVisibility(View.INVISIBLE);
            pauseButton.setVisibility(View.INVISIBLE);
            forwardButton.setVisibility(View.INVISIBLE);
            rewindButton.setVisibility(View.INVISIBLE);
            previousButton.setVisibility(View.INVISIBLE);
            nextButton.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.INVISIBLE);
            getView().findViewById(R.id.fragment_groups).setVisibility(View.GONE);
            backButton.requestFocus();
        } else {
            title.setText(emission.getTitle());
            Glide.with(getContext())
                    .load(emission.getImageUrl())
                    .o()
                    .into(poster);
            Glide.with(getContext())
                    .load(getResources().getIdentifier(emission.getLogoName(), "drawable", getContext().getPackageName()))
                    .m(R.drawable.bastion_logo)
                    .into(logo);
        }
    }

    /**
     * The id is stored under "id", which getEmissionId reads back.
     */
    public static EmissionFragment newInstance(String emissionId) {
        EmissionFragment fragment = new EmissionFragment();
        Bundle arguments = new Bundle();
        arguments.putString("id", emissionId);
        fragment.setArguments(arguments);

        Logger.debug(TAG, "FragmentEmission newInstance(" + emissionId + ")");

        return fragment;
    }

    /**
     * Looks up the group and in-group index of both podcasts so only the affected cells are
     * rebound. With no previous item every row is refreshed in full, since the old highlight is
     * unknown. Example: old podcast at group 1 index 3, new at group 0 index 0 rebinds row 1 cell
     * 3 and row 0 cell 0, then selects row 0 and item 0. Adapter rows are addressed by the group's
     * index in items, so both must stay in the same order.
     */
    private void updateListSelection(List<Playlists> items, PodcastItem oldItem, PodcastItem newItem) {
        int oldGroup = Playlists.groupIndexOf(items, oldItem);
        int newGroup = Playlists.groupIndexOf(items, newItem);

        int oldItemIndex = Playlists.indexInGroup(items, oldItem);
        int newItemIndex = Playlists.indexInGroup(items, newItem);

        FragmentNavigation fragment = (FragmentNavigation) getChildFragmentManager()
                .findFragmentById(R.id.fragment_groups);
        if (oldItem == null) {
            for (Playlists group : items) {
                ArrayObjectAdapter adapter = (ArrayObjectAdapter) ((ListRow) fragment.getAdapter()
                        .get(items.indexOf(group))).getAdapter();
                adapter.notifyArrayItemRangeChanged(0, ((List) group.second).size());
            }
        } else {
            ArrayObjectAdapter adapter = (ArrayObjectAdapter) ((ListRow) fragment.getAdapter()
                    .get(oldGroup)).getAdapter();
            adapter.notifyArrayItemRangeChanged(oldItemIndex, 1);
        }

        ArrayObjectAdapter adapter2 = (ArrayObjectAdapter) ((ListRow) fragment.getAdapter()
                .get(newGroup)).getAdapter();
        adapter2.notifyArrayItemRangeChanged(newItemIndex, 1);

        // false requests no smooth scroll, and the task selects the item within the row once it is
        // bound.
        fragment.setSelectedPosition(newGroup, false,
                new ListRowPresenter.SelectItemViewHolderTask(newItemIndex));
    }

    private void clearSelectionIfInactive() {
        // The selection is dropped only when the player no longer reports a current podcast.
        if (!hasCurrentItem()) {
            selectedPodcast = null;
        }
    }

    private void selectPodcast(PodcastItem item) {
        // Podcasts not present in this emission's list are ignored.
        if (Playlists.contains(items, item)) {
            // Called before selectedPodcast is reassigned, so the old value still identifies the
            // previous highlight.
            updateListSelection(items, selectedPodcast, item);

            showPodcast(selectedPodcast = (Podcast) item);

            updateProgressViews();

            if (selectedPodcast != null) {
                String label = selectedPodcast.getId() + "(" + selectedPodcast.getTitle() + " " + Formatter.formatDate(selectedPodcast.getDate()) + ")";
                Analytics.getInstance(getContext()).track(Analytics.Event.PODCAST, label, null);
            }
        }
    }

    private void setContentVisible(boolean visible) {
        if (visible) {
            contentView.setVisibility(View.VISIBLE);
        } else {
            contentView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Codes 32 and 3 show pause and start the refresh loop, with 3 also refreshing the labels
     * first. Codes -1 and 2 show play and leave the loop alone. Code 31 shows play and stops the
     * loop. Code 4 shows play, fills the bar to 100, stops the loop and may clear the selection.
     * Any other code changes nothing.
     */
    private void handleState(Integer state) {
        if (selectedPodcast == null) {
            return;
        }

        // Player state codes reported through the state LiveData
        switch (state) {
            case 32:
                playButton.setVisibility(View.INVISIBLE);
                pauseButton.setVisibility(View.VISIBLE);
                progressHandler.sendEmptyMessage(1);
                break;
            case -1:
            case 2:
                playButton.setVisibility(View.VISIBLE);
                pauseButton.setVisibility(View.INVISIBLE);
                break;
            case 31:
                playButton.setVisibility(View.VISIBLE);
                pauseButton.setVisibility(View.INVISIBLE);
                progressHandler.removeMessages(1);
                break;
            case 3:
                playButton.setVisibility(View.INVISIBLE);
                pauseButton.setVisibility(View.VISIBLE);
                progressHandler.sendEmptyMessage(1);
                updateProgressViews();
                progressHandler.sendEmptyMessage(1);
                break;
            case 4:
                playButton.setVisibility(View.VISIBLE);
                pauseButton.setVisibility(View.INVISIBLE);
                progressBar.setProgress(100);
                progressHandler.removeMessages(1);
                clearSelectionIfInactive();
                break;
            default:
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The refresh loop stops while the fragment is paused and resumes only when handleState
        // receives code 3 or 32 again.
        if (progressHandler != null) progressHandler.removeMessages(1);
    }

    public String getEmissionId() {
        // "-1" is returned when no id argument was set.
        return getArguments().getString("id", "-1");
    }

    @Override
    public void onSelect(Item item) {
        ComfmApplication.get(getContext()).getPlayer().load(
                emission,
                (Podcast) item,
                Playlists.podcastsOf(items, 0));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The factory receives the context and emission id, and this view model is scoped to the
        // fragment, unlike the activity-scoped EmissionViewModel.
        PodcastViewModel model = new ViewModelProvider(this, new PodcastViewModel.Factory(getContext(), getEmissionId())).get(PodcastViewModel.class);
        model.getEmissionData().observe(this, bundle -> onEmissionLoaded(bundle));
    }

    public void showPodcast(Podcast item) {
        // The text, date and duration task are rebuilt only when the podcast differs from the one
        // last shown. Visibility below is recomputed on every call.
        boolean invalidate = !item.equals(currentPodcast);

        if (invalidate) {
            TextView contentTextView = getView().findViewById(R.id.selected_content);
            TextView dateView = getView().findViewById(R.id.selected_date);

            String contentText = "";
            // Content equal to the literal text "null" is shown as empty.
            if (!item.getContent().equals("null")) {
                contentText = item.getContent();
            }
            contentTextView.setText(contentText);

            String dateText = Formatter.formatDate(item.getDate());
            dateView.setText(dateText);

            // Cancelling the earlier task means AsyncTask skips its onPostExecute, so a slower,
            // older duration cannot overwrite this one.
            if (durationTask != null) {
                durationTask.cancel(true);
            }
            durationTask = new DurationLoader();
            durationTask.execute(item.getMediaUrl());

            currentPodcast = item;
        }

        // Details stay visible when nothing is selected or when the shown podcast has the selected
        // id; any other podcast hides them.
        setContentVisible(selectedPodcast == null || item.getId().equals(selectedPodcast.getId()));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_emission, container, false);
    }
}
