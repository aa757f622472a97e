/*
 * Plain mutable holder for one InviteUser, whose public fields are set and read directly with no
 * checks; toString prints every field on its own line except selected, which it leaves out.
 */
package com.norbelor.account;

public class InviteUser {
    public String inviteId;
    public String nickName;
    public String headUrl;
    public boolean checkToInvite;
    public int avatarWidth;
    public int avatarHeight;
    public boolean selected;

    @Override
    public String toString() {
        return "inviteId: "+inviteId+"\n" +
                "nickName: "+nickName+"\n" +
                "headUrl: "+headUrl+"\n" +
                "checkToInvite: "+checkToInvite+"\n"+
                "avatarWidth: "+avatarWidth +"\n"+
                "avatarHeight: "+avatarHeight;
    }
}
