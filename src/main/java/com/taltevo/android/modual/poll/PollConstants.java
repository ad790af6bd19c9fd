package com.taltevo.android.modual.poll;

/**
 * Constants of the poll embeds (forum.display.embed.Poll and PollInDetail implement it); they read
 * none of their own yet.
 */
public interface PollConstants {
}
