/*
 * Stand-in for Fast Android Networking's Priority, which no registry here serves: only the value
 * the app passes. OkHttp runs calls in the order they are made, so it has no effect.
 */
package com.androidnetworking.common;

public enum Priority {
    HIGH
}
