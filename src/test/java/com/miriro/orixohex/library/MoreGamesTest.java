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
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class MoreGamesTest {
    private final GameHarness harness = new GameHarness(Application.ApplicationType.Android);

    @After
    public void tearDown() {
        harness.dispose();
        Gdx.files.local("more_games").deleteDirectory();
    }

    @Test
    public void theServedGamesAreStoredAndListedBehindTheMainMenuButton() {
        // the more-games server, answering from src/test/resources/more_games_server
        Gdx.net = new HeadlessNet(new HeadlessApplicationConfiguration()) {
            @Override
            public void sendHttpRequest(HttpRequest request, HttpResponseListener listener) {
                String url = request.getUrl();
                byte[] body = Gdx.files.classpath("more_games_server" + url.substring(url.lastIndexOf('/'))).readBytes();
                Gdx.app.postRunnable(() -> listener.handleHttpResponse(new Response(body)));
            }

            @Override
            public boolean openURI(String uri) {
                harness.openedUris.add(uri);
                return true;
            }
        };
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
        for (MoreGames.GameButton button : game.moreGames.getImageButtons()) assertSame(window, button.getParent());

        harness.advance(1);
        harness.tap(game.moreGames.getImageButtons().get(1).getGameImage());
        assertEquals("https://play.example/blocks", harness.openedUris.peek());
    }

    private static class Response implements Net.HttpResponse {
        private final byte[] body;

        Response(byte[] body) {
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
            return new HttpStatus(200);
        }

        public String getHeader(String name) {
            return null;
        }

        public Map<String, List<String>> getHeaders() {
            return Collections.emptyMap();
        }
    }
}
