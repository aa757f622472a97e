/*
 * Host-side operations that the loaded runtime can call. RtLoadHelper wraps an implementation in a
 * proxy of the runtime's LoadInterface, and invokeRtInterface forwards each proxied call by method
 * name to one of these methods. Only the String results of notifyAdSdk and callSdkFunc travel back
 * to the runtime; every other call returns null to it.
 */
package com.norbelor.download2;

public interface RtInterface {
	
    String notifyAdSdk(String jsonParams);
    
    void hideEditView();
    
    void notifyGameExit();
    
    void notifyGameAvgFps(int avgFps);
    
    void notifyGameOver(int runtimeVersion, int libVersion, int soVersion, int scriptVersion);
    
    void notifyGameResError(int type, String message);

    void notifyGameKeepTime(long keepTime);

    void callSdkFuncAsync(String name, String params, Object callbackUserData, RtMarker callback);
    
    String callSdkFunc(String name, String params);
    
    void notifySystemShare(String title, String description, String shareUrl,
                                  String thumbnailUrl, String imagePath, String callbackId);
    
    void showEditViewAt(String text, String placeholder, String inputType, boolean enabled, int maxlength, 
    		float x, float y, float paddingLeft, float paddingRight, float fontsize, int color);
    
    void dialogAlert(String string);
    
    void dialogConfirm(String string);
    
    void dialogPrompt(String string);
    
    void notifyGameStartFirstDraw();
}
