/*
 * Declares a class with no fields, so only its type carries meaning.
 */
package com.mitanix.common.autoservice.eventbus

class LoadH5PageErrorEvent
