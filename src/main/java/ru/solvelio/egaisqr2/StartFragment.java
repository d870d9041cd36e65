/*
 * Shows the start screen with a pulsing button that calls selectItem(0) on the hosting
 * StartActivity. The animation plays once when the view is built. It then repeats from a
 * background AsyncTask, which the fragment starts in onResume and cancels in onPause, so the task
 * runs only between those two calls.
 */
package ru.solvelio.egaisqr2;

import android.app.Fragment;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

public class StartFragment extends Fragment {

    View rootView;
    ShakeTask shakeTask;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_start, container, false);

        rootView.findViewById(R.id.buttonPlus).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((StartActivity)getActivity()).selectItem(0);
            }
        });

        Animation shake = AnimationUtils.loadAnimation(getActivity(), R.anim.fade);
        rootView.findViewById(R.id.buttonPlus).startAnimation(shake);

        // This pending task exists only so onResume has a status to read. onResume replaces it
        // before executing, because an AsyncTask can be executed only once.
        shakeTask = new ShakeTask();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        switch (shakeTask.getStatus()) {
            case PENDING:
                shakeTask = new ShakeTask();
                shakeTask.execute();
                break;
            case RUNNING:
                // A task that is still running is left alone, so no second loop is started beside
                // it.
                break;
            case FINISHED:
                shakeTask = new ShakeTask();
                shakeTask.execute();
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // cancel(true) interrupts the sleeping thread. The caught InterruptedException falls back
        // to the loop test, which sees isCancelled and ends the task.
        shakeTask.cancel(true);

    }

    // Replays the button animation every two seconds until cancelled
    private class ShakeTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            final Animation shake = AnimationUtils.loadAnimation(getActivity(), R.anim.fade);
            while (!isCancelled()) {
                try {
                    Thread.sleep(2000);
                    // The animation must start on the UI thread, so each tick posts a Runnable
                    // instead of touching the view from the background thread.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            rootView.findViewById(R.id.buttonPlus).startAnimation(shake);
                        }
                    });
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

    }

}
