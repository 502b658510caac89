/*
 * Empty class with no fields or behavior of its own.
 */
package com.brirerel.a.bean

class UpdateMember {
}
