package com.zenvono.ui.contacts;
