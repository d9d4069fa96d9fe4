/*
 * Replaces Gdx.net with a headless one that answers each request from a classpath file through a
 * per-test function, then checks how the more-games feature stores and lists games across
 * restarts. The tests cover the files saved under the local more_games folder, the folder button
 * on the main menu that opens the window of game buttons, a server error that must keep the stored
 * list, and a new version whose files did not arrive, which must be fetched on the next start. The
 * harness reports Android, which decides which games are offered. tearDown deletes the local
 * folder so stored files do not carry over between tests.
 */
package com.miriro.orixohex.library;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.backends.headless.HeadlessNet;
import com.badlogic.gdx.net.HttpStatus;
import com.miriro.orixohex.GameHarness;
import com.miriro.orixohex.MyGame;

import org.junit.After;
import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class MoreGamesTest {
    /**
     * Served instead of the classpath version.json to announce version 2.
     */
    private static final byte[] VERSION_2 = "{\"version\": 2}".getBytes();
    private final GameHarness harness = new GameHarness(Application.ApplicationType.Android);

    @After
    public void tearDown() {
        harness.dispose();
        // Deleted after dispose so the next test starts with nothing stored locally.
        Gdx.files.local("more_games").deleteDirectory();
    }

    @Test
    public void theServedGamesAreStoredAndListedBehindTheMainMenuButton() {
        serve((file, body) -> new Response(body));
        MyGame game = harness.startToMainMenu();
        for (String file : new String[]{"version.json", "appData.json", "appIcons.atlas", "appIcons.png"}) {
            assertTrue(file, Gdx.files.local("more_games/" + file).exists());
        }

        MoreGames.FolderButton folder = game.moreGames.getFolderButton();
        assertSame(GameHarness.field(game.animatedSplashScreen, "bottomUiGroup"), folder.getParent());
        harness.tap(folder);
        MoreGamesWindow window = game.windowsManager.getMoreGamesWindow();
        assertTrue(game.windowsManager.getOpenWindows().contains(window, true));
        // this game and the one not offered on Android are left out
        assertEquals(2, game.moreGames.getImageButtons().size);
        // Each game button must sit inside the more-games window.
        for (MoreGames.GameButton button : game.moreGames.getImageButtons()) assertSame(window, button.getParent());

        harness.advance(1);
        harness.tap(game.moreGames.getImageButtons().get(1).getGameImage());
        // Tapping the second game's image must open its store link; serve records that URI in
        // harness.openedUris.
        assertEquals("https://play.example/blocks", harness.openedUris.peek());
    }

    @Test
    public void aServerErrorLeavesTheStoredGamesListed() {
        serve((file, body) -> new Response(body));
        // The first start stores the served games. The second start sees version 2 but gets status
        // 500 for every other file, and the two stored games must still be listed.
        harness.startToMainMenu();
        harness.dispose();
        serve((file, body) -> file.equals("version.json") ? new Response(VERSION_2) : new Response(500, "Internal Server Error".getBytes()));
        MyGame game = harness.startToMainMenu();
        assertEquals(2, game.moreGames.getImageButtons().size);
    }

    @Test
    public void aNewVersionWhoseFilesFailedToArriveIsFetchedOnTheNextStart() {
        serve((file, body) -> new Response(body));
        harness.startToMainMenu();
        harness.dispose();
        // offline but for the version
        serve((file, body) -> file.equals("version.json") ? new Response(VERSION_2) : null);
        // This start gets version 2 but fails every other file.
        harness.startToMainMenu();
        harness.dispose();
        // version 2 lists only the tiles game
        serve((file, body) -> new Response(file.equals("version.json") ? VERSION_2 : !file.equals("appData.json") ? body
                : "{\"apps\": [{\"appName\": \"Sample Tiles\", \"androidLink\": \"https://play.example/tiles\", \"iosLink\": \"\", \"atlasRegionName\": \"tiles\"}]}".getBytes()));
        // The third start must fetch the files again and list the single game that version 2's
        // appData.json names.
        MyGame game = harness.startToMainMenu();
        assertEquals(1, game.moreGames.getImageButtons().size);
    }

    /**
     * The more-games server: each file of src/test/resources/more_games_server is answered as
     * answer gives it, or fails as if offline where it gives none.
     */
    private void serve(BiFunction<String, byte[], Response> answer) {
        Gdx.net = new HeadlessNet(new HeadlessApplicationConfiguration()) {
            @Override
            public void sendHttpRequest(HttpRequest request, HttpResponseListener listener) {
                // The file name is whatever follows the URL's last slash; answer receives it along
                // with the classpath file's bytes, which are read even when answer ignores them,
                // so the classpath file must exist.
                String file = request.getUrl().substring(request.getUrl().lastIndexOf('/') + 1);
                Response response = answer.apply(file, Gdx.files.classpath("more_games_server/" + file).readBytes());
                // The response is delivered through postRunnable, so the listener runs when the
                // application processes its queued runnables and not inside sendHttpRequest.
                Gdx.app.postRunnable(() -> {
                    // A null response from answer stands for no network, reported as a failure.
                    if (response == null) listener.failed(new IOException("offline"));
                    else listener.handleHttpResponse(response);
                });
            }

            @Override
            public boolean openURI(String uri) {
                // The URI is recorded and true returned, and nothing is opened.
                harness.openedUris.add(uri);
                return true;
            }
        };
    }

    /**
     * A fixed HTTP response: status 200 unless one is given, no headers, and a new stream over the
     * same bytes on each getResultAsStream call.
     */
    private static class Response implements Net.HttpResponse {
        private final int status;
        private final byte[] body;

        Response(byte[] body) {
            this(200, body);
        }

        Response(int status, byte[] body) {
            this.status = status;
            this.body = body;
        }

        public byte[] getResult() {
            return body;
        }

        public String getResultAsString() {
            return new String(body, StandardCharsets.UTF_8);
        }

        public InputStream getResultAsStream() {
            return new ByteArrayInputStream(body);
        }

        public HttpStatus getStatus() {
            return new HttpStatus(status);
        }

        public String getHeader(String name) {
            return null;
        }

        public Map<String, List<String>> getHeaders() {
            return Collections.emptyMap();
        }
    }
}
