// Stand-in for ShareLoginLib (com.liulishuo.share, not served by any registry): the base type of what is shared.
package com.liulishuo.share.content;

public abstract class ShareContent {
}
