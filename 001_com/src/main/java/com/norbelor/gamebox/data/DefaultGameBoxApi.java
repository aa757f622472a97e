/*
 * Inherits the static request methods of GameBoxApi and adds nothing.
 */
package com.norbelor.gamebox.data;

public class DefaultGameBoxApi extends GameBoxApi {
}
