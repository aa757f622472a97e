package com.dormetix.floating;

/**
 * The floating function button; the game runner hands it a FunctionListener.
 */
public class FunctionPopView {

    public interface FunctionListener {
    }
}
