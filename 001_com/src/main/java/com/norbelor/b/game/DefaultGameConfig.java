/*
 * Concrete GameConfig with nothing added, so the abstract base can be instantiated.
 */
package com.norbelor.b.game;

public class DefaultGameConfig extends GameConfig {

}
