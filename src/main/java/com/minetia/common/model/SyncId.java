/*
 * Maps sync id records to table tb_sync_ids, with no fields of its own.
 */
package com.minetia.common.model;

public class SyncId extends DBobject
{

    private static final long serialVersionUID = -5119814896735123739L;

    public String getTableName()
    {
        return "tb_sync_ids";
    }
}
