/*
 * Subclass of UnityPlayerNativeActivity that adds no behavior of its own.
 */
package com.sydetra.zmyxmhsg;

public class UnityPlayerActivity extends UnityPlayerNativeActivity {

}
