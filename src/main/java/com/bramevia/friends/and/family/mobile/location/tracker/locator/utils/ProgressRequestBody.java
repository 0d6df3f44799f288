/*
 * Streams one image file to OkHttp and reports each step of the upload to a listener on the main
 * thread. writeTo copies the file in 2 KB chunks into the sink and posts a percentage after every
 * chunk, then posts onFinish after the last chunk, or onError followed by a rethrow when reading
 * or writing fails. Every callback is posted to the main looper, so it runs later than the chunk
 * that caused it and in the order the chunks were written.
 */
package com.bramevia.friends.and.family.mobile.location.tracker.locator.utils;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.BufferedSink;

/**
 * An upload body for one image file that reports its progress on the main thread.
 */
public class ProgressRequestBody extends RequestBody {

    /**
     * One progress post per chunk: a 5000-byte file gives three posts.
     */
    private static final int DEFAULT_BUFFER_SIZE = 2048;

    private final File mFile;
    private final UploadCallbacks mListener;

    /**
     * All three methods are called on the main thread.
     */
    public interface UploadCallbacks {
        void onProgressUpdate(int percentage);

        void onError();

        void onFinish();
    }

    public ProgressRequestBody(final File file, final UploadCallbacks listener) {
        mFile = file;
        mListener = listener;
    }

    @Override
    public MediaType contentType() {
        // Sent as the request's content type for any file, whatever its actual format.
        return MediaType.parse("image/*");
    }

    @Override
    public long contentLength() throws IOException {
        // Must match the number of bytes that writeTo writes, or OkHttp receives a body of the
        // wrong length.
        return mFile.length();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // Read once before the loop, so every percentage is based on the size at the start of the
        // upload.
        long fileLength = mFile.length();
        byte[] buffer = new byte[DEFAULT_BUFFER_SIZE];
        FileInputStream in = new FileInputStream(mFile);
        long uploaded = 0;
        // Created per call so that progress, error and finish all reach the main thread, whichever
        // thread OkHttp writes on.
        Handler handler = new Handler(Looper.getMainLooper());
        try {
            int read;
            while ((read = in.read(buffer)) != -1) {
                uploaded += read;
                sink.write(buffer, 0, read);
                // A new snapshot per post; with 5000 bytes the posts report 100*2048/5000 = 40,
                // then 100*4096/5000 = 81, then 100.
                handler.post(new ProgressUpdater(uploaded, fileLength));
            }
        } catch (IOException e) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    mListener.onError();
                }
            });
            // Rethrown after posting, so the HTTP call still fails and the listener's onError runs
            // later on the main thread.
            throw e;
        } finally {
            // Closes the file on both paths; onFinish below is reached only when no exception
            // escaped the loop.
            in.close();
        }
        // Posted after the progress posts, so the listener sees 100 before onFinish.
        handler.post(new Runnable() {
            @Override
            public void run() {
                mListener.onFinish();
            }
        });
    }

    private class ProgressUpdater implements Runnable {
        private final long mUploaded;
        private final long mTotal;

        ProgressUpdater(long uploaded, long total) {
            mUploaded = uploaded;
            mTotal = total;
        }

        @Override
        public void run() {
            // The product is computed as a long, so large files do not overflow before the
            // division; a total of 0 reports 100 instead of dividing by zero.
            mListener.onProgressUpdate(mTotal == 0 ? 100 : (int) (100 * mUploaded / mTotal));
        }
    }
}
