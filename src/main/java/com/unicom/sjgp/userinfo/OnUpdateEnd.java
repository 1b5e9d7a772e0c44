/*
 * Callback for finished update requests, one overload per request type.
 */
package com.unicom.sjgp.userinfo;

interface OnUpdateEnd
{
	void onUpdateEnd(HttpUpdatePass http);
	void onUpdateEnd(HttpUpdateUserInfo http);
}
