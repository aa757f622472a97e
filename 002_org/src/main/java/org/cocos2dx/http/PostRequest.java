/*
 * Sends one HTTP request through a Volley queue and reports the outcome to the handler carried in
 * PostData. The constructor calls init, which builds the queue, logs the URI and adds a
 * StringRequest whose method, URI and form parameters all come from pd. The success listener
 * re-decodes the body and posts it with what = SUCCESS; the error listener posts the error text
 * with what = ERROR. start and stop only forward to the queue. Both listeners read pd when the
 * reply arrives, so pd must still hold the handler then.
 */
package org.cocos2dx.http;

import android.content.Context;
import android.os.Message;

import com.android.volley.AuthFailureError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.lua.F;

public class PostRequest {

    PostData pd;
    Context mContext;
    RequestQueue mQueue;
    String TAG = "PostRequest";
    /**
     * These are the Message.what codes that the handler in PostData receives.
     */
    public final static int SUCCESS = 1762831;
    public final static int ERROR = 1762832;

    public PostRequest(Context c, PostData pd) {
        mContext = c;
        this.pd = pd;
        init();
    }

    public PostRequest(Context c, PostData pd, boolean bCach, String cachname) {
        mContext = c;
        this.pd = pd;
        init();
    }

    public void start() {
        if (mQueue != null) {
            mQueue.start();
        } else {
            F.E(TAG, "start mQueue == null");
        }
    }

    public void stop() {
        if (mQueue != null) {
            mQueue.stop();
        } else {
            F.E(TAG, "stop mQueue == null");
        }
    }

    private void init() {
        mQueue = Volley.newRequestQueue(mContext);
        F.E(TAG, "PostRequest URI = "+pd.uri );
        StringRequest stringRequest = new StringRequest(pd.method, pd.uri,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                    	try {
                    		// Volley decodes as ISO-8859-1 by default; re-decode as UTF-8
							String strtemp = new String(response.getBytes("iso-8859-1"), "utf-8");
							response = strtemp;
						} catch (Exception e) {
							// If the re-decode fails, the ISO-8859-1 text is posted unchanged.
							e.printStackTrace();
						}
                        Message msg = new Message();
                        msg.what = SUCCESS;
                        msg.obj = response;
                        // With no handler, the result is dropped without notice.
                        if (pd.reqquestHandler != null) {
                            pd.reqquestHandler.sendMessage(msg);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        F.E(TAG, "PostRequest onErrorResponse = " + error.getMessage());
                        error.printStackTrace();
                        Message msg = new Message();
                        msg.what = ERROR;
                        // obj can be null when the VolleyError carries no message.
                        msg.obj = error.getMessage();
                        if (pd.reqquestHandler != null) {
                            pd.reqquestHandler.sendMessage(msg);
                        }
                    }
                }) {
            // Each headlist entry is a two-element array {name, value} that is sent as a request
            // parameter, not as an HTTP header. A later entry with the same name overwrites an
            // earlier one in the map.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> params = new HashMap<String, String>();

                // A null or empty list sends no parameters.
                if (pd.headlist == null) {
                    return params;
                }
                if (pd.headlist.size() == 0) {
                    return params;
                }

                for (int k = 0; k < pd.headlist.size(); k++) {
                    F.E(TAG, pd.headlist.get(k)[0] + "|" + pd.headlist.get(k)[1] );
                    params.put(pd.headlist.get(k)[0], pd.headlist.get(k)[1]);
                }

                return params;
            }
        };

        mQueue.add(stringRequest);
    }

}
