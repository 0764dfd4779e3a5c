package net.midanex.sdk.event.call;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

/** A still image received during the call, decoded from a JPEG or a progressive frame. */
public final class ProgressivexEvent {

	public static final int SOURCE_JPEG = 0;
	public static final int SOURCE_PROGRESSIVEX = 1;

	@NonNull
	private final Bitmap bitmap;
	private final int source;

	public ProgressivexEvent(@NonNull final Bitmap bitmap,
							 final int source) {
		this.bitmap = bitmap;
		this.source = source;
	}

	@Override
	public String toString() {
		return "ProgressivexEvent{" +
				"bitmap=" + bitmap.getWidth() + "x" + bitmap.getHeight() +
				", source=" + source +
				'}';
	}

	@NonNull
	public Bitmap bitmap() {
		return bitmap;
	}

	public int source() {
		return source;
	}

}
