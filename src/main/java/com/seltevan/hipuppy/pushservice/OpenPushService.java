package com.seltevan.hipuppy.pushservice;

/**
 * The app's own push SDK service, named to PushManager.initialize and declared in the manifest.
 */
public class OpenPushService extends com.igexin.sdk.PushService {
}
