package com.brasanix.base.model;

public final class ContactRecord
{
    public String value;
    public String key;
}
