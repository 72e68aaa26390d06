// Stand-in for an obfuscated helper class of an outside library; the app only declares a field of
// this type (webkit/CustomWebViewClient) and never uses it.
package com.a.a;

public class e {
}
