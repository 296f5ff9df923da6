/*
 * Models one share entry as a database row plus screen-only state. getValues writes the persisted
 * columns into a ContentValues for the share_user table, keyed by sync_id. Portrait, display name,
 * labels, edit modes, map-label flags, uid and share time are not written by getValues and live
 * only in memory. Equality and hashing rest on sync id, share user id and share type, and equals
 * also checks display name and uid. Edit mode is an int, 1 or 2, switched through setEditable or
 * read back inverted by getOppoMode.
 */
package com.minetia.common.model;

import android.content.ContentValues;
import android.graphics.Bitmap;

import java.util.ArrayList;

public class ShareUser extends DBobject
{
    private static final long serialVersionUID = -8483010332936107470L;
    
    private String share_user_id;

    // 分享的类型
    private int share_type;

    private int status;
    
    // 第三方的相关的内容
    private int third_party_type;

    private String third_party_id;
    
    private String third_party_name;

    private int shareLabelStatus = 0;
    
    private Bitmap portrait;

    /**
     * Starts as "" rather than null because equals calls displayName.equals directly, so a null
     * set through setDisplayName would make equals throw NullPointerException.
     */
    private String displayName = "";

    // 操作的标识
    private int operateMark;

    private int shareStatusBefore;

    // 编辑模式，1为默认模式，2为可编辑模式
    private int nEditableMode = 1;
     /**
      * Null until setArrLabels is called, and the getter hands out this same list, so changes a
      * caller makes to it show up in this object.
      */
     private ArrayList<Label> arrLabels;
   

    /**
     * 是否为可编辑模式
     */
    public boolean isEditable()
    {
        // Only the value 2 counts as editable; any other value stored through setnEditableMode,
        // such as 0 or 3, reads as not editable.
        return (2 == nEditableMode);
    }

    /**
     * 设置是否为可编辑模式
     * 
     * @param bIsEditable
     */
    public void setEditable(boolean bIsEditable)
    {
        if (bIsEditable)
            nEditableMode = 2;
        else
            nEditableMode = 1;
    }

    /**
     * A null uid makes equals skip the uid check for this object, so it acts as a match-anything
     * value on the receiving side.
     */
    private String uid;
    private long shareTime = 0;
   
    
    /**
     * 部分字段需要设置默认值
     */
    public ShareUser()
    {
        super();
        // Sets nEditableMode to 1, the same value as its initializer, so a new object always
        // starts in default mode.
        setEditable(false);

    }

    @Override
    public String toString()
    {
        // Example: sync id "a1", share user id "u9", type 2, name "Li", mark 3, label status 0,
        // uid null gives "a1 u9 2  Li OperateMark:3  0 null".
        return new StringBuilder(String.valueOf(getSyncId())).append(" ")
                .append(getShareUserId()).append(" ").append(getShareType())
                .append("  ").append(getDisplayName()).append(" OperateMark:")
                .append(getOperateMark()).append("  ")
                .append(getShareLabelStatus()).append(" ").append(getUid())
                .toString();
    }

    @Override
    public int hashCode()
    {
        // Any field used here must also be compared in equals, or equal objects could get
        // different hashes. Throws if share_user_id is null; a null sync id, which equals
        // allows, hashes as 0.
        return share_user_id.hashCode() * 7 + Integer.valueOf(share_type).hashCode()
                * 11 + (this.getSyncId() == null ? 0 : this.getSyncId().hashCode())*13;
    }

    public boolean equals(Object otherObject) {
		if (this == otherObject)
			return true;
		if (otherObject == null)
			return false;
		if (getClass() != otherObject.getClass())
			return false;
		ShareUser s = (ShareUser) otherObject;
		// Compares sync ids null-safely: two null sync ids count as equal, and a null on only one
		// side does not.
		boolean sameSyncId = (getSyncId() == null) ? (s.getSyncId() == null)
				: getSyncId().equals(s.getSyncId());
		// Share user id is dereferenced without a null check and so must be set. When this
		// object's uid is null, any uid on the other object matches; otherwise the two uids must
		// be equal.
		return (sameSyncId && (getShareUserId().equals( s.getShareUserId())) && (getShareType() == s.getShareType())
				&& (displayName.equals(s.getDisplayName())) && ((uid == null) || (uid.equals(s
				.getUid()))));
	}

    private boolean isMapLabel;
    private boolean isMapLabelDynamic;

    public boolean isMapLabel()
    {
        return isMapLabel;
    }

    public void setMapLabel(boolean isMapLabel)
    {
        this.isMapLabel = isMapLabel;
    }

    public boolean isMapLabelDynamic()
    {
        return isMapLabelDynamic;
    }

    public void setMapLabelDynamic(boolean isMapLabelDynamic)
    {
        this.isMapLabelDynamic = isMapLabelDynamic;
    }

    public int getnEditableMode()
    {
        return nEditableMode;
    }
	
	public int getnEditableModeDynamic() {
		return nEditableModeDynamic;
	}

	public void setnEditableMode(int nEditableMode)
    {
        this.nEditableMode = nEditableMode;
    }
	
	
	public void setnEditableModeDynamic(int nEditableModeDynamic) {
		this.nEditableModeDynamic = nEditableModeDynamic;
	}

    /**
     * Defaults to 1 like nEditableMode, but no method here converts it to a boolean or inverts it.
     */
    private int nEditableModeDynamic = 1;
    public void setSelectShare(int nEditableMode)
    {
        
    }
    public void setSelectShareDynamic(int nEditableModeDynamic)
    {
        
    }

    public String getShareUserId()
    {
        return share_user_id;
    }

    public void setShareUserId(String shareUserId)
    {
        this.share_user_id = shareUserId;
    }

    public int getShareType()
    {
        return share_type;
    }

    public void setShareType(int shareType)
    {
        this.share_type = shareType;
    }

    public int getStatus()
    {
        return status;
    }

    public void setStatus(int status)
    {
        this.status = status;
    }

    public long getShareTime()
    {
        return shareTime;
    }

    public void setShareTime(long shareTime)
    {
        this.shareTime = shareTime;
    }

    /**
     * True when third_party_type is 0, which is also the default, so a newly built object counts
     * as a membership entry until a type is set.
     */
    public boolean IsMembership()
    {
        return third_party_type == 0;
    }

    public int getThirdPartyType()
    {
        return third_party_type;
    }

    public void setThirdPartyType(int thirdPartyType)
    {
        this.third_party_type = thirdPartyType;
    }


    public String getThirdPartyId()
    {
        return third_party_id;
    }

    public void setThirdPartyId(String thirdPartyId)
    {
        this.third_party_id = thirdPartyId;
    }

    public String getThirdPartyName()
    {
        return third_party_name;
    }

    public void setThirdPartyName(String thirdPartyName)
    {
        this.third_party_name = thirdPartyName;
    }

    public String getDisplayName()
    {
        return displayName;
    }

    public void setDisplayName(String displayName)
    {
        this.displayName = displayName;
    }

    public Bitmap getPortrait()
    {
        return portrait;
    }

    public void setPortrait(Bitmap portrait)
    {
        this.portrait = portrait;
    }

    public int getShareLabelStatus()
    {
        return shareLabelStatus;
    }

    public void setShareLabelStatus(int shareLabelStatus)
    {
        this.shareLabelStatus = shareLabelStatus;
    }

    public String getUid()
    {
        return uid;
    }

    public void setUid(String uid)
    {
        this.uid = uid;
    }

    public int getShareStatusBefore()
    {
        return shareStatusBefore;
    }

    public void setShareStatusBefore(int shareStatusBefore)
    {
        this.shareStatusBefore = shareStatusBefore;
    }

    public int getOperateMark()
    {
        return operateMark;
    }

    public void setOperateMark(int operateMark)
    {
        this.operateMark = operateMark;
    }


    public ArrayList<Label> getArrLabels()
    {
        return arrLabels;
    }

    public void setArrLabels(ArrayList<Label> arrLabels)
    {
        this.arrLabels = arrLabels;
    }


    /**
     * These overrides only forward to DBobject and add no behavior of their own.
     */
    public int getLastAction()
    {
        return super.getLastAction();
    }

    public void setLastAction(int last_action)
    {
        super.setLastAction(last_action);
    }

    public String getSyncId()
    {
        return super.getSyncId();
    }

    public void setSyncId(String sync_id)
    {
        super.setSyncId(sync_id);
    }

    public long getCreatedTime()
    {
        return super.getCreatedTime();
    }

    public void setCreatedTime(long created_time)
    {
        super.setCreatedTime(created_time);
    }

    public long getUpdatedTime()
    {
        return super.getUpdatedTime();
    }

    public void setUpdatedTime(long updated_time)
    {
        super.setUpdatedTime(updated_time);
    }


    public int getIsFinishSync()
    {
        return super.getIsFinishSync();
    }

    public void setIsFinishSync(int is_finish_sync)
    {
        super.setIsFinishSync(is_finish_sync);
    }


    public int getIsDeleted()
    {
        return super.getIsDeleted();
    }

    public void setIsDeleted(int is_deleted)
    {
        super.setIsDeleted(is_deleted);
    }

    /**
     * 插入数据
     */
    @Override
    public ContentValues getValues()
    {
        // Puts six DBobject bookkeeping columns and six share columns. Status is stored, but
        // shareTime, uid, displayName and shareLabelStatus are not, so they are lost on a
        // save-and-reload trip through these values.
        ContentValues values = new ContentValues();
        values.put("sync_id", getSyncId());
        values.put("last_action", getLastAction());
        values.put("is_finish_sync", getIsFinishSync());
        values.put("is_deleted", getIsDeleted());
        values.put("updated_time", getUpdatedTime());
        values.put("created_time", getCreatedTime());
        values.put("share_user_id", getShareUserId());
        values.put("share_type", getShareType());
        values.put("status", getStatus());
        values.put("third_party_type", getThirdPartyType());
        values.put("third_party_id", getThirdPartyId());
        values.put("third_party_name", getThirdPartyName());

        return values;
    }
    
    /**
     * Matches the "sync_id" key written by getValues, so a row's identity is its sync id.
     */
    public String getPrimaryKeyName()
    {
        return "sync_id";
    }

    public String getTableName()
    {
        return "share_user";
    }

    /**
     * Depends only on isMapLabelDynamic. isMapLabel and the edit modes have no effect on the
     * result.
     */
    public boolean isUpdatedShareUser()
    {
        boolean bIsUpdatedShareUser = false ;
        if (isMapLabelDynamic)
        {
            bIsUpdatedShareUser = true;
        }    
        return bIsUpdatedShareUser;
    }

    // 返回与当前相反的编辑模式
    public int getOppoMode()
    {
        // Any mode other than 2 maps to 2. Example: mode 1 gives 2, mode 2 gives 1, and an
        // out-of-range mode 5 gives 2.
        return (nEditableMode == 2) ? 1
                : 2;
    }

    /**
     * Held apart from nEditableMode; setting it does not change isEditable or getOppoMode.
     */
    private boolean readOrEdit = false;

    public boolean isReadOrEdit()
    {
        return readOrEdit;
    }


    public void setReadOrEdit(boolean readOrEdit)
    {
        this.readOrEdit = readOrEdit;
    }



}
