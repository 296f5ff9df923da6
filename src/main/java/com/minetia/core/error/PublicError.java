/*
 * Declares an empty public class with no fields, methods or behaviour.
 */
package com.minetia.core.error;

public class PublicError {
}
