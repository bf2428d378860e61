/*
 * Paging marker holding the current page number and whether more pages remain.
 */
package com.veltetro.http.rsp;

@SuppressWarnings("unused")
public class PageData {

	public int page;
	public boolean has_more;

}
