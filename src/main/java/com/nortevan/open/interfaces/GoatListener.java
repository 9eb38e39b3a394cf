package com.nortevan.open.interfaces;

/**
 * Implemented by the game.
 */
public interface GoatListener {

    /**
     * The SDK asks the game to quit.
     */
    void exitGame();
}
