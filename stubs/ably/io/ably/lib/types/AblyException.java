// Stand-in for Ably's AblyException (its realtime cloud can't be reached here): the checked type the app declares.
package io.ably.lib.types;

public class AblyException extends Exception {
}
