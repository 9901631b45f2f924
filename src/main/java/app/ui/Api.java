package app.ui;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;

/**
 * The launcher's backend: JSON over HTTP. An answer that is not 2xx fails the future with an
 * {@link HttpException} read from the answer's JSON body (code, message, data).
 */
public final class Api {
    private final HttpClient client = HttpClient.newHttpClient();
    private final URI baseUri;

    public Api(URI baseUri) {
        this.baseUri = baseUri;
    }

    /**
     * The address at which the user signs in for this session.
     */
    public CompletableFuture<String> requestAuthUrl(String sessionId, AuthProvider provider) {
        return post("auth/url", ConfigSection.of(new Object[] {"session", sessionId, "provider", provider.name()}))
                .thenApply(answer -> answer.getString("url"));
    }

    /**
     * Long poll: the backend holds the request a while and answers the session once the user has
     * signed in, else an answer without it.
     */
    public CompletableFuture<ConfigSection> pollSession(String sessionId) {
        return post("auth/poll", ConfigSection.of(new Object[] {"session", sessionId}));
    }

    public CompletableFuture<String> requestToken(ConfigSection userSection, String sessionId) {
        return post("auth/token", ConfigSection.of(new Object[] {"session", sessionId, "user", userSection}))
                .thenApply(answer -> answer.getString("token"));
    }

    private CompletableFuture<ConfigSection> post(String path, ConfigSection body) {
        HttpRequest request = HttpRequest.newBuilder(baseUri.resolve(path))
                .header("Content-Type", "application/json")
                .POST(HttpRequest.BodyPublishers.ofString(body.toString()))
                .build();
        return client.sendAsync(request, HttpResponse.BodyHandlers.ofString()).thenApply(response -> {
            // The body is parsed before the status is checked, because error answers carry their
            // details as JSON. A body that is not JSON fails with a parse error instead.
            ConfigSection answer = ConfigSection.parse(response.body());
            // Integer division keeps the class: 204 / 100 is 2 and passes, while 302 fails.
            if (response.statusCode() / 100 != 2) {
                // Throwing a CompletionException keeps the HttpException as the direct cause of
                // the failed future. A missing or non-numeric "code" fails here instead.
                throw new CompletionException(new HttpException(response.statusCode(),
                        ((Number) answer.getValue("code")).intValue(), answer.getString("message"),
                        answer.getSection("data")));
            }
            return answer;
        });
    }
}
