<?xml version="1.0" encoding="UTF-8"?>
<!-- The whole log of a job run as plain text: status, end time, then every event with its time and level. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:output method="text" encoding="UTF-8"/>
  <xsl:param name="jobStatus" select="'UNKNOWN'"/>
  <xsl:param name="jobEndTime" select="'not ended'"/>

  <xsl:template match="/events">
    <xsl:value-of select="concat('Job: ', @job, '&#10;Run: ', @run, '&#10;Status: ', $jobStatus, '&#10;End time: ', $jobEndTime, '&#10;&#10;')"/>
    <xsl:for-each select="event">
      <xsl:value-of select="concat(@time, ' [', @level, '] ', ., '&#10;')"/>
    </xsl:for-each>
  </xsl:template>
</xsl:stylesheet>
