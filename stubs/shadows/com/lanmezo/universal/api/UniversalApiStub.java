package com.lanmezo.universal.api;

import java.io.Closeable;
import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Stands in for the Universal backend API on 127.0.0.1: answers the agent calls the app's own
 * client makes (GET and DELETE /agent, authorized by the agent's bearer token) from the data it is
 * given. A deleted agent is gone for later calls. For guests (no token): GET /session?url=LINK answers
 * the session given for the link, GET /acd/USECASE the HTTP queue's updates given, in turn, the
 * last one again and again.
 */
public final class UniversalApiStub extends Dispatcher implements Closeable {
    private final MockWebServer server = new MockWebServer();
    private final String token;
    private String agentResponse;
    private String sessionLink, sessionResponse;
    private final Deque<String> acdResponses = new ArrayDeque<>();

    /** @param agentResponse the JSON the API answers for the agent: {agent, consent, usecases, code} */
    public UniversalApiStub(String token, String agentResponse) throws IOException {
        this.token = token;
        this.agentResponse = agentResponse;
        server.setDispatcher(this);
        server.start(InetAddress.getByName("127.0.0.1"), 0);
    }

    /** The session JSON {config, usecase, token} answered for this link */
    public UniversalApiStub session(String link, String sessionResponse) {
        this.sessionLink = link;
        this.sessionResponse = sessionResponse;
        return this;
    }

    /** The HttpAcdRequest JSONs {status, estimatedTime} the queue answers, in turn */
    public synchronized UniversalApiStub acd(String... acdResponses) {
        this.acdResponses.addAll(Arrays.asList(acdResponses));
        return this;
    }

    public String baseUrl() {
        return server.url("/").toString();
    }

    public int requestCount() {
        return server.getRequestCount();
    }

    @Override
    public synchronized MockResponse dispatch(RecordedRequest request) {
        String path = request.getRequestUrl().encodedPath();
        if ("/session".equals(path)) {
            return sessionLink != null && sessionLink.equals(request.getRequestUrl().queryParameter("url"))
                    ? json(sessionResponse) : new MockResponse().setResponseCode(404);
        }
        if (path.startsWith("/acd/") && !acdResponses.isEmpty()) {
            return json(acdResponses.size() > 1 ? acdResponses.poll() : acdResponses.peek());
        }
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
        return json(agentResponse);
    }

    private static MockResponse json(String body) {
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(body);
    }

    @Override
    public void close() throws IOException {
        server.shutdown();
    }
}
