package com.lanmezo.universal.scenario.steps;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanmezo.universal.Universal;
import com.lanmezo.universal.guest.HttpAcdRequest;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A call whose queue is the Universal API's: the request is fetched again every few seconds and
 * each update posted, until an agent is ready (then the call starts) or the service is not
 * available (then it waits no more).
 */
public class AcdHttpCallStep extends CallStep {
    static final long POLL_MS = 5000;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Runnable poll = this::queue;
    @Nullable private volatile HttpAcdRequest agentRequest;

    /** The last update of the request, if any */
    @Nullable
    public HttpAcdRequest agentRequest() {
        return agentRequest;
    }

    @Override
    protected void queue() {
        AgentUsecaseStep.api().acd(session.usecase.id).enqueue(new Callback<HttpAcdRequest>() {
            @Override
            public void onResponse(@NonNull Call<HttpAcdRequest> call, @NonNull Response<HttpAcdRequest> response) {
                final HttpAcdRequest request = response.body();
                main.post(() -> update(request));
            }

            @Override
            public void onFailure(@NonNull Call<HttpAcdRequest> call, @NonNull Throwable t) {
                Universal.logger().w("HTTP queue not reached: " + t);
                main.post(() -> update(null));
            }
        });
    }

    private void update(@Nullable HttpAcdRequest request) {
        if (state() != State.RUNNING) return;
        if (request == null) {
            main.postDelayed(poll, POLL_MS);
            return;
        }
        agentRequest = request;
        Universal.post(request);
        switch (request.status()) {
            case AGENT_READY:
                call();
                break;
            case ATTENDEE_REQUEST:
            case WAITING_TIME:
                main.postDelayed(poll, POLL_MS);
                break;
            default:
                break;
        }
    }

    @Override
    protected void interrupt() {
        main.removeCallbacks(poll);
        super.interrupt();
    }
}
