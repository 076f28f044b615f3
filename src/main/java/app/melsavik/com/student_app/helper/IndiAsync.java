package app.melsavik.com.student_app.helper;

/**
 * Runs a job on a new background thread.
 */
public class IndiAsync {

    public interface OnBackgroundJob {
        void doOnBackground();
    }

    public static void doInBackground(final OnBackgroundJob job) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                job.doOnBackground();
            }
        }).start();
    }
}
