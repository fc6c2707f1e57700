/*
 * Declares no fields or methods.
 */
package com.zenvono.remote.publicAccount;

public class PublicAccountGetMenus {
}
