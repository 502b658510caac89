/*
 * Empty marker class that LanguageDialog posts on EventBus after a language change.
 */
package com.brirerel.a.bean

class LanguageBean {
}
