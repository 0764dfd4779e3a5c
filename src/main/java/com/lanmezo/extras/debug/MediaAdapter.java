/*
 * Shows a list of Media items as image cards in a RecyclerView. A subclass supplies the items
 * through fetchData, which refresh runs on a background thread. The result is posted to the main
 * thread, where update diffs it against the current list, swaps the list contents, dispatches the
 * changes and then tells the listener. Each row loads its image through the shared Glide
 * RequestManager, clears it when recycled, and reports card clicks to the same listener.
 */
package com.lanmezo.extras.debug;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.WorkerThread;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestManager;
import com.lanmezo.universal.media.Media;

import java.util.ArrayList;
import java.util.List;

abstract class MediaAdapter extends RecyclerView.Adapter<MediaAdapter.ViewHolder> {
    public interface OnMediaListener {
        void onMediaChange();

        void onMediaClick(View view, Media media);
    }

    private final RequestManager glide;

    private final OnMediaListener listener;

    private final List<Media> images = new ArrayList<>();

    private final Handler uiHandler;

    {
        // Bound to the main looper so that fetched lists reach update, and listener callbacks run,
        // on the UI thread.
        uiHandler = new Handler(Looper.getMainLooper());
    }

    public MediaAdapter(OnMediaListener listener, RequestManager glide) {
        this.listener = listener;
        this.glide = glide;
        setHasStableIds(true);
        // The first load starts here, so fetchData may run on its background thread before a
        // subclass constructor body has finished.
        refresh();
    }

    @WorkerThread
    public abstract List<Media> fetchData();

    public void refresh() {
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                final List<Media> images = fetchData();
                // Only the finished list crosses to the UI thread; the subclass query itself stays
                // off the main thread.
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        update(images);
                    }
                });
            }
        });
    }

    private synchronized void update(final List<Media> newImages) {
        final DiffUtil.DiffResult result = DiffUtil.calculateDiff(new DiffUtil.Callback() {
            // This is the live images list, not a copy; calculateDiff reads it synchronously, so
            // the clear below must come after the diff.
            final List<Media> oldList = images;

            final List<Media> newList = newImages;

            @Override
            public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
                return oldList.get(oldItemPosition).equals(newList.get(newItemPosition));
            }

            @Override
            public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
                // Two entries count as the same item when their image names match; equals then
                // decides whether that row must be rebound.
                return oldList.get(oldItemPosition).image().getName().equals(newList.get(newItemPosition).image().getName());
            }

            @Override
            public int getNewListSize() {
                return newList.size();
            }

            @Override
            public int getOldListSize() {
                return oldList.size();
            }
        });
        images.clear();
        images.addAll(newImages);
        // Dispatched only after the backing list holds the new items, so the bind calls it
        // triggers read the new positions.
        result.dispatchUpdatesTo(this);
        // Posted rather than called directly so the listener runs after the current change
        // dispatch has finished.
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onMediaChange();
            }
        });
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids come from Media.hashCode, which goes with the setHasStableIds(true) set in the
        // constructor.
        return this.images.get(position).hashCode();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.bind(images.get(position), glide);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        FrameLayout layout = (FrameLayout) inflater.inflate(R.layout.universal_extras_debug_item_media, parent, false);
        return new ViewHolder(layout, listener);
    }

    @Override
    public void onViewRecycled(ViewHolder holder) {
        super.onViewRecycled(holder);
        // Stops any pending Glide load into this view and frees its image before the holder is
        // reused.
        glide.clear(holder.image);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private CardView card;

        private AppCompatImageView image;

        private final OnMediaListener listener;

        public ViewHolder(FrameLayout itemView, OnMediaListener listener) {
            super(itemView);
            this.listener = listener;
            this.card = itemView.findViewById(R.id.universal_extras_debug_item_media_card);
            this.image = itemView.findViewById(R.id.universal_extras_debug_item_media_image);
        }

        public void bind(final Media media, RequestManager glide) {
            glide.load(media.image()).into(image);
            // The listener is set again on each bind, so a click reports the Media currently shown
            // rather than the one from an earlier binding.
            card.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onMediaClick(v, media);
                }
            });
        }
    }
}
