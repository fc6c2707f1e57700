/*
 * Gson entity that declares no fields.
 */
package com.zenvono.remote.publicAccount;

import com.zenvono.utils.IGsonEntity;

public class PublicAccountGetMenus$Response implements IGsonEntity {
}
