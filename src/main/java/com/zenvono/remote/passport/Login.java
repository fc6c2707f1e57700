/*
 * Declares no fields or methods.
 */
package com.zenvono.remote.passport;

public class Login {
}
