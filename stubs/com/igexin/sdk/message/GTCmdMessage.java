// Stand-in for Getui's GTCmdMessage, which the app only logs.
package com.igexin.sdk.message;

public class GTCmdMessage {
}
