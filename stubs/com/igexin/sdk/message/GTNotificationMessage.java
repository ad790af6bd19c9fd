package com.igexin.sdk.message;

import java.io.Serializable;

/** Stand-in for Getui push (com.igexin.sdk), which no registry serves: no push service runs, so nothing arrives. */
public class GTNotificationMessage implements Serializable {
}
