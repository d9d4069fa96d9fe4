/*
 * Shows the other games as a title over a grid of the GameButtons held by MoreGames, three per
 * row. It subscribes to MoreGames setup changes and rebuilds its contents each time they change,
 * and starts out hidden.
 */
package com.miriro.orixohex.library;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.miriro.orixohex.MyGame;
import com.miriro.orixohex.enums.MyBundle;
import com.miriro.orixohex.utils.AppSpecificUtils;

public class MoreGamesWindow extends AbstractWindow {

    private Label title;

    public MoreGamesWindow(MyGame myGame) {
        super(myGame);
        title = new Label("", AppSpecificUtils.getDefaultLabelStyle(myGame.localizationManager.getMediumFont()));
        title.setTouchable(Touchable.disabled);
        title.setAlignment(Align.center);
        title.setWrap(true);

        // Each setup change, success or failure, rebuilds the grid from the current button list,
        // which is empty after a failure.
        myGame.moreGames.addListener(new MoreGames.MoreGamesListener() {
            @Override
            public void onSetupChange() {
                reconstruct();
            }
        });

        hide(true);
    }

    @Override
    protected void refreshLocalization() {
        // The font is swapped in the shared style and set again so the label picks it up before
        // the translated title text is applied.
        title.getStyle().font = myGame.localizationManager.getMediumFont();
        title.setStyle(title.getStyle());
        title.setText(myGame.localizationManager.getBundle().get(MyBundle.MORE_GAMES.value));
    }

    @Override
    protected void refreshColors() {}

    protected void refreshConfig() {}

    @Override
    protected void reconstruct() {
        clearChildren();

        //More games
        add(title).expandX().prefWidth(getWidth() * 0.8f).pad(0, 0, 150, 0).colspan(3).row();

        //Three game buttons per row
        int i = 0;
        // A new row starts after every third button, so seven buttons lay out as rows of 3, 3 and
        // 1.
        for (MoreGames.GameButton button : myGame.moreGames.getImageButtons()){
            add(button);
            i++;
            if(i == 3){
                i = 0;
                row().padTop(50f);
            }
        }

        // Packing sizes the window to its contents before it is positioned and given its close
        // button.
        pack();
        refreshPosition();

        addCloseButton();
    }
}
