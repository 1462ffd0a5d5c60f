<?xml version="1.0" encoding="UTF-8"?>
<!-- The summary of a scan run as plain text: status, end time and the count of events by level. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:output method="text" encoding="UTF-8"/>
  <xsl:param name="jobStatus" select="'UNKNOWN'"/>
  <xsl:param name="jobEndTime" select="'not ended'"/>

  <xsl:template match="/events">
    <xsl:value-of select="concat('Scan summary: ', @job, '&#10;Run: ', @run, '&#10;Status: ', $jobStatus, '&#10;End time: ', $jobEndTime, '&#10;Events: ', count(event), '&#10;')"/>
    <xsl:for-each select="event[not(@level = preceding-sibling::event/@level)]">
      <xsl:value-of select="concat(@level, ': ', count(../event[@level = current()/@level]), '&#10;')"/>
    </xsl:for-each>
  </xsl:template>
</xsl:stylesheet>
