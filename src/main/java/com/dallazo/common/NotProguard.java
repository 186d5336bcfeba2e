/*
 * Marks a class member that an obfuscator must keep under its own name.
 */
package com.dallazo.common;

import java.lang.annotation.Documented;

@Documented
public @interface NotProguard {
}
