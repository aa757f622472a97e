package com.norbelor.download2;

public interface RtInterface {
	
    String notifyAdSdk(String paramString);
    
    void hideEditView();
    
    void notifyGameExit();
    
    void notifyGameAvgFps(int paramInt);
    
    void notifyGameOver(int paramInt1, int paramInt2, int paramInt3, int paramInt4);
    
    void notifyGameResError(int paramInt, String paramString);

    void notifyGameKeepTime(long paramLong);

    void callSdkFuncAsync(String paramString1, String paramString2, Object paramObject, RtMarker paramHolaRtFunctionCallback);
    
    String callSdkFunc(String paramString1, String paramString2);
    
    void notifySystemShare(String paramString1, String paramString2, String paramString3,
                                  String paramString4, String paramString5, String paramString6);
    
    void showEditViewAt(String text, String placeholder, String inputType, boolean enabled, int maxlength, 
    		float x, float y, float paddingLeft, float paddingRight, float fontsize, int color);
    
    void dialogAlert(String string);
    
    void dialogConfirm(String string);
    
    void dialogPrompt(String string);
    
    void notifyGameStartFirstDraw();
}
