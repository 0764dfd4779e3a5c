package com.lanmezo.universal.api;

import java.io.Closeable;
import java.io.IOException;
import java.net.InetAddress;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Stands in for the Universal backend API on 127.0.0.1: answers the agent calls the app's own
 * client makes (GET and DELETE /agent, authorized by the agent's bearer token) from the data it is
 * given. A deleted agent is gone for later calls.
 */
public final class UniversalApiStub extends Dispatcher implements Closeable {
    private final MockWebServer server = new MockWebServer();
    private final String token;
    private String agentResponse;

    /** @param agentResponse the JSON the API answers for the agent: {agent, consent, usecases, code} */
    public UniversalApiStub(String token, String agentResponse) throws IOException {
        this.token = token;
        this.agentResponse = agentResponse;
        server.setDispatcher(this);
        server.start(InetAddress.getByName("127.0.0.1"), 0);
    }

    public String baseUrl() {
        return server.url("/").toString();
    }

    public int requestCount() {
        return server.getRequestCount();
    }

    @Override
    public synchronized MockResponse dispatch(RecordedRequest request) {
        if (!("Bearer " + token).equals(request.getHeader("Authorization"))) {
            return new MockResponse().setResponseCode(401);
        }
        if (!"/agent".equals(request.getPath()) || agentResponse == null) {
            return new MockResponse().setResponseCode(404);
        }
        if ("DELETE".equals(request.getMethod())) {
            agentResponse = null;
            return new MockResponse().setResponseCode(204);
        }
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(agentResponse);
    }

    @Override
    public void close() throws IOException {
        server.shutdown();
    }
}
