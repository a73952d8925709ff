/*
 * Wraps one Android TextToSpeech engine in a lazily created singleton. init must be called first:
 * it stores the context and starts the engine, whose asynchronous onInit callback sets isInit and
 * then speaks startText. Until that callback succeeds, every push and add call is silently
 * dropped. push flushes the speech queue and add appends to it.
 */
package com.seltevan.hipuppy.TTS;

import android.content.Context;
import android.speech.tts.TextToSpeech;
import android.util.Log;

public class TTSManager {
    private Context context = null;


    /**
     * The outer null check skips locking once the instance exists, and the inner check stops two
     * racing threads from each creating one.
     */
    public static TTSManager getInstance() {
        if(singletonInstance == null){
            synchronized(TTSManager.class){
                if(singletonInstance == null){
                    singletonInstance = new TTSManager();
                }
            }
        }
        return singletonInstance;
    }

    /**
     * volatile lets threads that skip the lock in getInstance see a fully built instance.
     */
    private static volatile TTSManager singletonInstance = null;


    /**
     * Only clears the static reference, so the next getInstance builds a new manager that needs
     * init again.
     */
    public static void ReleaseInstance(){

        synchronized(TTSManager.class){
            singletonInstance = null;
        }

    }


    private TextToSpeech textToSpeech;
    /**
     * Written from the onInit callback, which runs after init has already returned.
     */
    private boolean isInit = false;

    public void init(Context context, final String startText)
    {
        this.context = context;
        textToSpeech = new TextToSpeech(context, new TextToSpeech.OnInitListener()
        {
            @Override
            public void onInit(int status)
            {
                Log.d("TextToSpeech", "status = " + status);
                if (status == TextToSpeech.SUCCESS)
                {

                    isInit = true;

                } else {


                    isInit = false;
                }

                // Runs even when initialization failed, in which case push drops the text because
                // isInit is false.
                push(startText);

            }
        });

    }

    public void push(String text)
    {
        if(isInit == true)
            textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null);
    }

    public void add(String text)
    {

        if(isInit == true)
            textToSpeech.speak(text, TextToSpeech.QUEUE_ADD, null);
    }

    public void push(int resId)
    {

        // Without a prior init there is no context to resolve the resource, so the call does
        // nothing.
        if(context != null) {
            push(context.getString(resId));
        }
    }

    public void add(int resId){

        if(context != null) {
            add(context.getString(resId));
        }
    }
}
