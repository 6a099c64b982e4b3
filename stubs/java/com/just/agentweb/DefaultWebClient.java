// Stand-in for AgentWeb's DefaultWebClient (library not obtainable here): only its choice of how links to other apps are opened.
package com.just.agentweb;

public class DefaultWebClient {

    /** ASK: a link another app handles opens only after the user agrees. */
    public enum OpenOtherPageWays { ASK }
}
