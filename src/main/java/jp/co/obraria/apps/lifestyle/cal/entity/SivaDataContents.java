package jp.co.obraria.apps.lifestyle.cal.entity;

/**
 * Item of the Siva import payload; no member is read.
 */
public class SivaDataContents
{
}
